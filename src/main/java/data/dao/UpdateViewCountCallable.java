package data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import common.Unit;

import java.util.concurrent.Callable;

/**
 * Runs the shared viewCountQuery with value, timestamp, placement and experiment id as parameters
 * 1 to 4.
 */
public final class UpdateViewCountCallable implements Callable {
    public final PlacementViewDao owner;
    public final double value;
    public final long timestamp;
    public final String placement;
    public final String experimentId;

    public UpdateViewCountCallable(
            PlacementViewDao owner,
            double value,
            long timestamp,
            String placement,
            String experimentId
    ) {
        this.owner = owner;
        this.value = value;
        this.timestamp = timestamp;
        this.placement = placement;
        this.experimentId = experimentId;
    }

    @Override
    public final Object call() {
        PlacementViewDao placementViewDao = owner;
        SharedSQLiteStatement viewCountQuery = placementViewDao.viewCountQuery;
        // The acquired statement goes back in the outer finally, even when binding or execution
        // throws.
        SupportSQLiteStatement acquire = viewCountQuery.acquire();
        acquire.S(value, 1);
        acquire.bindLong(2, timestamp);
        if (placement == null) {
            acquire.bindNull(3);
        } else {
            acquire.bindString(3, placement);
        }
        if (experimentId == null) {
            acquire.bindNull(4);
        } else {
            acquire.bindString(4, experimentId);
        }
        RoomDatabase roomDatabase = placementViewDao.database;
        // j() runs in the inner finally even when x() throws, and o() is reached only after x()
        // returns.
        try {
            roomDatabase.c();
            try {
                acquire.x();
                roomDatabase.o();
                // The result is always Unit.INSTANCE, so callers get no row count.
                return Unit.INSTANCE;
            } finally {
                roomDatabase.j();
            }
        } finally {
            viewCountQuery.release(acquire);
        }
    }
}
