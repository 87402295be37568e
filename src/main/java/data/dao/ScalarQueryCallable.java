/*
 * Executes one prepared experiment query and returns the first column of its first row, or null
 * when there is no row or the value is NULL. Both branches close the cursor and release the query
 * in finally, so the query is used up after one call.
 */
package data.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

// Kind 0 reads the first column as a String, any other kind as an Integer.
public final class ScalarQueryCallable implements Callable {
    public final ExperimentDao owner;
    public final RoomSQLiteQuery query;
    public final int kind;

    public ScalarQueryCallable(ExperimentDao owner, RoomSQLiteQuery query, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final Object call() {
        switch (kind) {
            case 0: {
                // The owner supplies only the database that the query runs against.
                ExperimentDao expDao = owner;
                String str = null;
                Cursor query = DBUtil.query(expDao.database, this.query, false);
                try {
                    // An empty result skips the read, and the method returns null.
                    if (query.moveToFirst()) {
                        if (!query.isNull(0)) {
                            str = query.getString(0);
                        }
                    }
                    return str;
                } finally {
                    query.close();
                    this.query.release();
                }
            }
            default: {
                ExperimentDao experimentDao = owner;
                Cursor query2 = DBUtil.query(experimentDao.database, this.query, false);
                try {
                    Integer num = null;
                    if (query2.moveToFirst()) {
                        if (!query2.isNull(0)) {
                            // getInt reads the column as a 32-bit int, which is then boxed into an
                            // Integer.
                            num = query2.getInt(0);
                        }
                    }
                    return num;
                } finally {
                    query2.close();
                    query.release();
                }
            }
        }
    }
}
