/*
 * Supplies Room's open helper with the schema work for three databases, chosen by the kind fixed
 * in the constructor: 0 for the remote configuration tables, 1 for the analytics event table, and
 * 2 for the experiment and ad-unit view count tables. The helper runs createAllTables on a new
 * file, dropAllTables before recreating on a destructive migration, onValidateSchema to check live
 * tables against the expected layout, and onOpen on every open. Each method switches on kind and
 * casts database to the type its constructor stored, so a kind paired with another database object
 * would fail with ClassCastException.
 */
package app.db;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.dorvador.sdk.mediation.analytics.db.AnalyticsDatabase_Impl;
import com.dorvador.sdk.mediation.database.AdsSterDatabase_Impl;
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigDatabase_Impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public final class RoomSchemaDelegate extends RoomOpenHelper.Delegate {
    /**
     * Selects the branch in every switch below: 0 is remote configuration, 1 is analytics, and the
     * default branch handles 2 and any other value. It is not the schema version, which goes to
     * super.
     */
    public final int kind;
    /**
     * Generated database this delegate serves; the methods cast it back to the concrete type
     * matching kind to reach getCallbacks, setDatabase and the invalidation tracker setup.
     */
    public final RoomDatabase database;

    public RoomSchemaDelegate(AdsSterDatabase_Impl adsSterDatabase_Impl) {
        // Schema version 2 for this database; the open helper compares it with the version stored
        // in the file to decide whether a migration is needed.
        super(2);
        this.kind = 2;
        this.database = adsSterDatabase_Impl;
    }

    public RoomSchemaDelegate(RemoteConfigDatabase_Impl remoteConfigDatabase_Impl) {
        // The remote configuration schema is at version 8 while its kind is 0, so kind and version
        // must be kept apart when editing.
        super(8);
        this.kind = 0;
        this.database = remoteConfigDatabase_Impl;
    }

    public RoomSchemaDelegate(AnalyticsDatabase_Impl analyticsDatabase_Impl) {
        // The analytics schema is version 1 and uses kind 1.
        super(1);
        this.kind = 1;
        this.database = analyticsDatabase_Impl;
    }

    private void unusedHook(SupportSQLiteDatabase frameworkSQLiteDatabase) {
    }

    private void unusedCallback(SupportSQLiteDatabase frameworkSQLiteDatabase) {
    }

    private void unusedListener(SupportSQLiteDatabase frameworkSQLiteDatabase) {
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void createAllTables(SupportSQLiteDatabase frameworkSQLiteDatabase) {
        switch (this.kind) {
            case 0:
                // sdkVersion is the primary key, so the table holds at most one row per SDK
                // version string; refreshTime and maxFetchRetry have no NOT NULL and may be null.
                frameworkSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `remote_config` (`sdkVersion` TEXT NOT NULL, `config` TEXT, `timestamp` INTEGER NOT NULL, `refreshTime` INTEGER, `maxFetchRetry` INTEGER, PRIMARY KEY(`sdkVersion`))");
                frameworkSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `remote_config_amzpp` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `config` TEXT, `timestamp` INTEGER NOT NULL)");
                // room_master_table keeps a single row with id 42 that holds this schema's
                // identity hash. Room checks that hash on open, so it must be regenerated whenever
                // the tables here and in onValidateSchema change.
                frameworkSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                frameworkSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '866f5b6b16bc3b0d2155b6526ba84a84')");
                return;
            case 1:
                frameworkSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `analytics_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event` TEXT NOT NULL, `timestamp` INTEGER NOT NULL)");
                frameworkSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                frameworkSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'af335d0fed519cc08b0036993d32039f')");
                return;
            default:
                // Experiment rows are keyed by an autoincrement id, not by placement and
                // experiment_id, so the schema allows duplicate rows for that pair.
                frameworkSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `experiment` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `placement` TEXT NOT NULL, `experiment_id` TEXT NOT NULL, `value` TEXT, `experiment_end_timestamp` INTEGER NOT NULL)");
                // view_count is REAL, not INTEGER; onValidateSchema expects REAL too, and changing
                // only one side makes validation fail.
                frameworkSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `adunit_vc` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `adunit_id` TEXT NOT NULL, `placement_id` TEXT NOT NULL, `view_count` REAL NOT NULL, `last_view_time` INTEGER NOT NULL)");
                frameworkSQLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                frameworkSQLiteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '18f745834c88b68ad85d5c7c2fa66684')");
                return;
        }
    }

    /**
     * Drops only the entity tables of the selected schema; room_master_table stays in place, and
     * createAllTables later overwrites its row through INSERT OR REPLACE.
     */
    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void dropAllTables(SupportSQLiteDatabase frameworkSQLiteDatabase) {
        List callbacks;
        switch (this.kind) {
            case 0:
                frameworkSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `remote_config`");
                frameworkSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `remote_config_amzpp`");
                callbacks = ((RemoteConfigDatabase_Impl) this.database).getCallbacks();
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).getClass();
                    }
                    return;
                }
                return;
            case 1:
                frameworkSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `analytics_events`");
                callbacks = ((AnalyticsDatabase_Impl) this.database).getCallbacks();
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).getClass();
                    }
                    return;
                }
                return;
            default:
                frameworkSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `experiment`");
                frameworkSQLiteDatabase.execSQL("DROP TABLE IF EXISTS `adunit_vc`");
                callbacks = ((AdsSterDatabase_Impl) this.database).getCallbacks();
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).getClass();
                    }
                    return;
                }
                return;
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onCreate(SupportSQLiteDatabase frameworkSQLiteDatabase) {
        List callbacks;
        switch (this.kind) {
            case 0:
                callbacks = ((RemoteConfigDatabase_Impl) this.database).getCallbacks();
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).getClass();
                    }
                    return;
                }
                return;
            case 1:
                callbacks = ((AnalyticsDatabase_Impl) this.database).getCallbacks();
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).getClass();
                    }
                    return;
                }
                return;
            default:
                callbacks = ((AdsSterDatabase_Impl) this.database).getCallbacks();
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).getClass();
                    }
                    return;
                }
                return;
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onOpen(SupportSQLiteDatabase frameworkSQLiteDatabase) {
        List callbacks;
        // Each branch first attaches the connection to the database object, then initializes the
        // invalidation tracker on that connection, and only afterwards calls each registered
        // callback's onOpen. Callbacks therefore see a database already wired to the open file; a
        // null callback list skips notification.
        switch (this.kind) {
            case 0:
                ((RemoteConfigDatabase_Impl) this.database).setDatabase(frameworkSQLiteDatabase);
                ((RemoteConfigDatabase_Impl) this.database).internalInitInvalidationTracker(frameworkSQLiteDatabase);
                callbacks = ((RemoteConfigDatabase_Impl) this.database).getCallbacks();
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onOpen(frameworkSQLiteDatabase);
                    }
                    return;
                }
                return;
            case 1:
                ((AnalyticsDatabase_Impl) this.database).setDatabase(frameworkSQLiteDatabase);
                ((AnalyticsDatabase_Impl) this.database).internalInitInvalidationTracker(frameworkSQLiteDatabase);
                callbacks = ((AnalyticsDatabase_Impl) this.database).getCallbacks();
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onOpen(frameworkSQLiteDatabase);
                    }
                    return;
                }
                return;
            default:
                ((AdsSterDatabase_Impl) this.database).setDatabase(frameworkSQLiteDatabase);
                ((AdsSterDatabase_Impl) this.database).internalInitInvalidationTracker(frameworkSQLiteDatabase);
                callbacks = ((AdsSterDatabase_Impl) this.database).getCallbacks();
                if (callbacks != null) {
                    Iterator iterator = callbacks.iterator();
                    while (iterator.hasNext()) {
                        ((RoomDatabase.Callback) iterator.next()).onOpen(frameworkSQLiteDatabase);
                    }
                    return;
                }
                return;
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPreMigrate(SupportSQLiteDatabase frameworkSQLiteDatabase) {
        switch (this.kind) {
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final void onPostMigrate(SupportSQLiteDatabase frameworkSQLiteDatabase) {
        // Every kind removes leftover full-text-search sync triggers after a migration through the
        // same DBUtil call, so the three branches are identical.
        switch (this.kind) {
            case 0:
                DBUtil.dropFtsSyncTriggers(frameworkSQLiteDatabase);
                return;
            case 1:
                DBUtil.dropFtsSyncTriggers(frameworkSQLiteDatabase);
                return;
            default:
                DBUtil.dropFtsSyncTriggers(frameworkSQLiteDatabase);
                return;
        }
    }

    @Override // androidx.room.RoomOpenHelper.Delegate
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase frameworkSQLiteDatabase) {
        // Builds the expected TableInfo for each table and compares it with TableInfo.read from
        // the live database. The first mismatch returns an invalid result with an Expected/Found
        // message, and later tables are not checked. Only when all tables of the kind match does
        // it return a valid result with a null message.
        switch (this.kind) {
            case 0:
                HashMap remoteConfigColumns = new HashMap(5);
                // Column arguments are name, type, not-null, primary-key position (0 when not in
                // the key), default value and creation source. Here sdkVersion is TEXT NOT NULL at
                // key position 1, matching PRIMARY KEY(`sdkVersion`) in createAllTables.
                remoteConfigColumns.put("sdkVersion", new TableInfo.Column("sdkVersion", "TEXT", true, 1, null, 1));
                remoteConfigColumns.put("config", new TableInfo.Column("config", "TEXT", false, 0, null, 1));
                remoteConfigColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                remoteConfigColumns.put("refreshTime", new TableInfo.Column("refreshTime", "INTEGER", false, 0, null, 1));
                remoteConfigColumns.put("maxFetchRetry", new TableInfo.Column("maxFetchRetry", "INTEGER", false, 0, null, 1));
                // The two empty sets mean the table is expected to have no foreign keys and no
                // indices; an index added in createAllTables but not here would fail validation.
                TableInfo remoteConfigInfo = new TableInfo("remote_config", remoteConfigColumns, new HashSet(0), new HashSet(0));
                TableInfo remoteConfigFound = TableInfo.read(frameworkSQLiteDatabase, "remote_config");
                if (!remoteConfigInfo.equals(remoteConfigFound)) {
                    // The message names the table and its entity class, then prints the expected
                    // and found layouts, so the failure shows exactly which column differs.
                    return new RoomOpenHelper.ValidationResult(false, "remote_config(com.dorvador.sdk.mediation.remote_config.db.RemoteConfig).\n Expected:\n" + remoteConfigInfo + "\n Found:\n" + remoteConfigFound);
                }
                HashMap amazonConfigColumns = new HashMap(3);
                // An INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL column is described as not-null at
                // key position 1.
                amazonConfigColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                amazonConfigColumns.put("config", new TableInfo.Column("config", "TEXT", false, 0, null, 1));
                amazonConfigColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                TableInfo amazonConfigInfo = new TableInfo("remote_config_amzpp", amazonConfigColumns, new HashSet(0), new HashSet(0));
                TableInfo amazonConfigFound = TableInfo.read(frameworkSQLiteDatabase, "remote_config_amzpp");
                // Reached only after remote_config matched, so true here means both tables are
                // valid.
                if (amazonConfigInfo.equals(amazonConfigFound)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "remote_config_amzpp(com.dorvador.sdk.mediation.remote_config.db.RemoteConfigAmazon).\n Expected:\n" + amazonConfigInfo + "\n Found:\n" + amazonConfigFound);
            case 1:
                HashMap analyticsColumns = new HashMap(3);
                analyticsColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // event is not-null both here and in the create statement; a nullable column on
                // either side would compare unequal.
                analyticsColumns.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, 1));
                analyticsColumns.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
                TableInfo analyticsInfo = new TableInfo("analytics_events", analyticsColumns, new HashSet(0), new HashSet(0));
                TableInfo analyticsFound = TableInfo.read(frameworkSQLiteDatabase, "analytics_events");
                if (analyticsInfo.equals(analyticsFound)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "analytics_events(com.dorvador.sdk.mediation.analytics.db.PersistedEvent).\n Expected:\n" + analyticsInfo + "\n Found:\n" + analyticsFound);
            default:
                HashMap experimentColumns = new HashMap(5);
                experimentColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                experimentColumns.put("placement", new TableInfo.Column("placement", "TEXT", true, 0, null, 1));
                experimentColumns.put("experiment_id", new TableInfo.Column("experiment_id", "TEXT", true, 0, null, 1));
                experimentColumns.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                experimentColumns.put("experiment_end_timestamp", new TableInfo.Column("experiment_end_timestamp", "INTEGER", true, 0, null, 1));
                TableInfo experimentInfo = new TableInfo("experiment", experimentColumns, new HashSet(0), new HashSet(0));
                TableInfo experimentFound = TableInfo.read(frameworkSQLiteDatabase, "experiment");
                // experiment must match before adunit_vc is read at all.
                if (!experimentInfo.equals(experimentFound)) {
                    return new RoomOpenHelper.ValidationResult(false, "experiment(com.dorvador.sdk.mediation.database.ExperimentEntity).\n Expected:\n" + experimentInfo + "\n Found:\n" + experimentFound);
                }
                HashMap viewCountColumns = new HashMap(5);
                viewCountColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // adunit_id and placement_id are NOT NULL TEXT and form the pair that the update
                // and delete statements in RoomSqlStatement filter on; no unique index enforces
                // that pair.
                viewCountColumns.put("adunit_id", new TableInfo.Column("adunit_id", "TEXT", true, 0, null, 1));
                viewCountColumns.put("placement_id", new TableInfo.Column("placement_id", "TEXT", true, 0, null, 1));
                // REAL here must agree with the view_count type in createAllTables.
                viewCountColumns.put("view_count", new TableInfo.Column("view_count", "REAL", true, 0, null, 1));
                viewCountColumns.put("last_view_time", new TableInfo.Column("last_view_time", "INTEGER", true, 0, null, 1));
                TableInfo viewCountInfo = new TableInfo("adunit_vc", viewCountColumns, new HashSet(0), new HashSet(0));
                TableInfo viewCountFound = TableInfo.read(frameworkSQLiteDatabase, "adunit_vc");
                if (viewCountInfo.equals(viewCountFound)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "adunit_vc(com.dorvador.sdk.mediation.database.PlacementViewEntity).\n Expected:\n" + viewCountInfo + "\n Found:\n" + viewCountFound);
        }
    }
}
