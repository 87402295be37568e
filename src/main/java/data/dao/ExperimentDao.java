package data.dao;

import app.db.RoomSqlStatement;

import com.dorvador.sdk.mediation.database.AdsSterDatabase_Impl;

/**
 * Holds the insert adapter and one shared statement for the experiment table, all tied to one
 * database.
 */
public final class ExperimentDao {
    public final AdsSterDatabase_Impl database;
    public final RecordInsertAdapter insertAdapter;
    public final RoomSqlStatement experimentStatement;

    public ExperimentDao(AdsSterDatabase_Impl database) {
        this.database = database;
        // Kind 0 makes the adapter bind ExperimentEntity values into `experiment`.
        insertAdapter = new RecordInsertAdapter(database, 0);
        experimentStatement = new RoomSqlStatement(database, 2);
    }
}
