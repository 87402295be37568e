/*
 * Reads and writes experiment rows through Room. Each call runs on the database via
 * CoroutinesRoom.execute and resumes through the given Continuation. Writes pass true and run in a
 * transaction; reads pass false. Queries are built and bound here, then read and released by
 * ScalarQueryCallable, whose kind selects a String or an Integer result.
 */
package data.dao;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;

import app.db.RoomCallable;
import app.db.RoomSqlStatement;

import com.dorvador.sdk.mediation.database.AdsSterDatabase_Impl;
import com.dorvador.sdk.mediation.database.ExperimentEntity;

import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class ExperimentDao {
    public final AdsSterDatabase_Impl database;
    public final RecordInsertAdapter experimentInsertAdapter;
    public final RoomSqlStatement experimentStatement;

    public ExperimentDao(AdsSterDatabase_Impl database) {
        this.database = database;
        // Kind 0 of RecordInsertAdapter targets the experiment table.
        experimentInsertAdapter = new RecordInsertAdapter(database, 0);
        experimentStatement = new RoomSqlStatement(database, 2);
    }

    // The suspend functions: Kotlin sees a method whose last parameter is a Continuation as one.

    public final Object insert(ExperimentEntity experiment, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, (Callable) new RoomCallable(7, this, experiment), continuation);
    }

    /** The stored value of the placement's experiment, or null. */
    public final Object getExperimentValue(String placement, String experimentId, Continuation<? super String> continuation) {
        // The second argument to acquire is the number of placeholders; placement binds to
        // position 1 and experimentId to position 2.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT value FROM experiment WHERE placement = ? AND experiment_id = ?", 2);
        query.bindString(1, placement);
        query.bindString(2, experimentId);
        return CoroutinesRoom.execute(database, false, new ScalarQueryCallable(this, query, 0), continuation);
    }

    /** How many rows the placement's experiment has. */
    public final Object getExperimentCount(String placement, String experimentId, Continuation<? super Integer> continuation) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(
                "SELECT COUNT(*) FROM experiment WHERE placement = ? AND experiment_id = ?", 2);
        query.bindString(1, placement);
        query.bindString(2, experimentId);
        // COUNT(*) always yields one row, so kind 1 returns an Integer, zero when nothing matches.
        return CoroutinesRoom.execute(database, false, new ScalarQueryCallable(this, query, 1), continuation);
    }

    public final Object deleteExperiment(String placement, String experimentId, Continuation<? super Unit> continuation) {
        // The lambda runs experimentStatement with both keys inside the write transaction.
        return CoroutinesRoom.execute(database, true, () -> experimentStatement.execute(placement, experimentId), continuation);
    }
}
