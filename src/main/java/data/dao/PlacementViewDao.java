/*
 * Reads and updates per-ad-unit view counts in the adunit_vc table through Room. Every method runs
 * its work through CoroutinesRoom.execute: writes pass true and run in a transaction, reads pass
 * false. Reads hand a freshly acquired query to PlacementViewQueryCallable, which releases it.
 * View-count updates go through UpdateViewCountCallable, which takes viewCountQuery from this DAO,
 * and the other writes run the RoomSqlStatement instances built here.
 */
package data.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import app.db.RoomCallable;
import app.db.RoomSqlStatement;

import com.dorvador.sdk.mediation.database.AdsSterDatabase_Impl;
import com.dorvador.sdk.mediation.database.PlacementViewEntity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class PlacementViewDao {
    public final AdsSterDatabase_Impl database;
    public final RecordInsertAdapter placementViewInsertAdapter;
    public final RoomSqlStatement incrementStatement;
    public final RoomSqlStatement viewCountQuery;
    public final RoomSqlStatement otherStatement;
    public final RoomSqlStatement adUnitDeleteStatement;

    public PlacementViewDao(AdsSterDatabase_Impl database) {
        this.database = database;
        // Kind 1 of RecordInsertAdapter targets adunit_vc.
        placementViewInsertAdapter = new RecordInsertAdapter(database, 1);
        incrementStatement = new RoomSqlStatement(database, 3);
        // UpdateViewCountCallable reads this field directly, so replacing it changes how
        // updateViewCount works.
        viewCountQuery = new RoomSqlStatement(database, 4);
        otherStatement = new RoomSqlStatement(database, 5);
        adUnitDeleteStatement = new RoomSqlStatement(database, 6);
    }

    // The suspend functions: Kotlin sees a method whose last parameter is a Continuation as one.

    /** Inserts the row and returns its new id. */
    public final Object insert(PlacementViewEntity placementView, Continuation<? super Long> continuation) {
        return CoroutinesRoom.execute(database, true, (Callable) new RoomCallable(8, this, placementView), continuation);
    }

    public final Object getAll(Continuation<? super List<PlacementViewEntity>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM adunit_vc", 0);
        // The query has no placeholders, so it is acquired with 0; kind 0 maps every column into
        // PlacementViewEntity objects.
        return CoroutinesRoom.execute(database, false, new PlacementViewQueryCallable(this, query, 0), continuation);
    }

    /** The ad unit ids of the {@code limit} most viewed rows, grouped by placement id, most viewed first. */
    public final Object topPlacements(int limit, Continuation<? super Map<String, List<String>>> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT placement_id, adunit_id FROM adunit_vc ORDER BY view_count DESC LIMIT ?", 1);
        // The limit binds to the only placeholder, and kind 1 groups the rows. For example, rows
        // (p1,a,9), (p2,b,7) and (p1,c,5), given as placement, ad unit and view count, produce
        // {p1=[a, c], p2=[b]}.
        query.bindLong(1, limit);
        return CoroutinesRoom.execute(database, false, new PlacementViewQueryCallable(this, query, 1), continuation);
    }

    public final Object incrementViewCount(String placementId, String adUnitId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, () -> incrementStatement.execute(placementId, adUnitId), continuation);
    }

    public final Object updateViewCount(double viewCount, long lastViewTime, String placementId, String adUnitId,
            Continuation<? super Unit> continuation) {
        // UpdateViewCountCallable binds viewCount and lastViewTime at positions 1 and 2, and the
        // two keys at 3 and 4.
        return CoroutinesRoom.execute(database, true,
                new UpdateViewCountCallable(this, viewCount, lastViewTime, placementId, adUnitId), continuation);
    }

    /** Deletes every row of the placement. */
    public final Object deletePlacementViewTracker(String placementId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, (Callable) new RoomCallable(9, this, placementId), continuation);
    }

    public final Object deleteAdUnitViewTracker(String placementId, String adUnitId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, () -> adUnitDeleteStatement.execute(placementId, adUnitId), continuation);
    }
}
