/*
 * Runs one of seven fixed delete or update statements on the configuration and ad-unit tables,
 * chosen by statementKind through createQuery. execute binds string arguments and runs the
 * statement inside a transaction.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;

public final class RoomSqlStatement extends SharedSQLiteStatement {
    /**
     * Values 0 to 5 pick specific statements; any other value picks the delete by placement and ad
     * unit.
     */
    public final int statementKind;
    private final RoomDatabase database;

    public RoomSqlStatement(RoomDatabase roomDatabase, int i) {
        super(roomDatabase);
        this.statementKind = i;
        this.database = roomDatabase;
    }

    /**
     * Binds the arguments to the placeholders in order and runs the statement in a transaction.
     */
    public final Unit execute(String... arguments) {
        // acquire may return a compiled statement shared across calls, so the outer finally
        // releases it even when binding or execution throws.
        SupportSQLiteStatement statement = acquire();
        try {
            // Placeholders are 1-based and filled in order; for kind 3, ("p1", "a7") binds
            // placement_id = p1 and adunit_id = a7.
            for (int i = 0; i < arguments.length; i++) {
                statement.bindString(i + 1, arguments[i]);
            }
            // The change commits only if setTransactionSuccessful ran; if executeUpdateDelete
            // throws, endTransaction rolls it back.
            database.beginTransaction();
            try {
                statement.executeUpdateDelete();
                database.setTransactionSuccessful();
                return Unit.INSTANCE;
            } finally {
                database.endTransaction();
            }
        } finally {
            release(statement);
        }
    }

    @Override // androidx.room.SharedSQLiteStatement
    public final String createQuery() {
        switch (this.statementKind) {
            case 0:
                return "DELETE FROM remote_config_amzpp";
            case 1:
                return "DELETE FROM remote_config WHERE sdkVersion != ?";
            case 2:
                return "DELETE FROM experiment WHERE placement = ? and experiment_id = ?";
            case 3:
                return "UPDATE adunit_vc SET view_count = view_count + 1 WHERE placement_id = ? AND adunit_id = ?";
            case 4:
                return "UPDATE adunit_vc SET view_count = ? , last_view_time = ? WHERE placement_id = ? AND adunit_id = ?";
            case 5:
                return "DELETE FROM adunit_vc WHERE placement_id = ?";
            default:
                return "DELETE FROM adunit_vc WHERE placement_id = ? AND adunit_id = ?";
        }
    }
}
