/*
 * Sets the view count and last view time of one adunit_vc entry. It binds four values into
 * PlacementViewDao's shared statement viewCountQuery and runs it in its own transaction. The
 * statement is acquired at the start and handed back through release after the transaction ends,
 * even on failure.
 */
package data.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

import java.util.concurrent.Callable;

public final class UpdateViewCountCallable implements Callable {
    public final PlacementViewDao owner;
    public final double value;
    public final long timestamp;
    public final String placement;
    /**
     * Holds the fourth bound value; PlacementViewDao passes the ad unit id here.
     */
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
        // acquire() takes the shared statement, which must go back through release before it can
        // be reused.
        SupportSQLiteStatement acquire = viewCountQuery.acquire();
        acquire.bindDouble(1, value);
        acquire.bindLong(2, timestamp);
        // Null keys are bound with bindNull, since bindString does not take null.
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
        // endTransaction() runs in the inner finally even when executeUpdateDelete() throws, and
        // setTransactionSuccessful() is reached only after executeUpdateDelete() returns.
        try {
            roomDatabase.beginTransaction();
            try {
                // The count of changed rows is ignored, so keys that match nothing still complete
                // normally.
                acquire.executeUpdateDelete();
                roomDatabase.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                roomDatabase.endTransaction();
            }
        } finally {
            viewCountQuery.release(acquire);
        }
    }
}
