package data.dao;

import app.db.RoomSqlStatement;

import com.dorvador.sdk.mediation.database.AdsSterDatabase_Impl;

public final class PlacementViewDao {
    public final AdsSterDatabase_Impl database;
    public final RecordInsertAdapter insertAdapter;
    public final RoomSqlStatement viewCountQuery;
    public final RoomSqlStatement otherStatement;

    public PlacementViewDao(AdsSterDatabase_Impl database) {
        this.database = database;
        // Any nonzero kind makes the adapter bind PlacementViewEntity values into `adunit_vc`.
        insertAdapter = new RecordInsertAdapter(database, 1);
        // Statements of kinds 3 and 6 are created but not kept.
        new RoomSqlStatement(database, 3);
        // UpdateViewCountCallable binds value, timestamp, placement and experiment id to this
        // statement, in that order.
        viewCountQuery = new RoomSqlStatement(database, 4);
        otherStatement = new RoomSqlStatement(database, 5);
        new RoomSqlStatement(database, 6);
    }
}
