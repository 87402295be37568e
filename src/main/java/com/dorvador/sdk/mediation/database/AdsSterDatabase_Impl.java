/*
 * Room database implementation over two tables, experiment and adunit_vc. It hands Room an
 * invalidation tracker for both tables, an open helper that routes schema work through
 * RoomSchemaDelegate, and empty auto-migration settings. It also lazily creates one ExperimentDao
 * and one PlacementViewDao. Both DAO getters lock on the database itself, so creating one briefly
 * blocks the other.
 */
package com.dorvador.sdk.mediation.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.RoomSchemaDelegate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import data.dao.ExperimentDao;
import data.dao.PlacementViewDao;

public final class AdsSterDatabase_Impl extends AdsSterDatabase {
    /**
     * Volatile so a thread taking the unlocked path in experimentDao() never sees a partly
     * constructed DAO.
     */
    public volatile ExperimentDao experimentDao;
    /**
     * Backs placementViewDao() despite its name; volatile for the same unlocked first read.
     */
    public volatile PlacementViewDao adUnitVcDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Both tables are tracked with no shadow tables or views, so observers of either table are
        // notified of changes.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "experiment", "adunit_vc");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The two strings fill RoomOpenHelper's identity hash and legacy hash, which it checks
        // against the schema identity stored in the database.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomSchemaDelegate(this),
                "18f745834c88b68ad85d5c7c2fa66684", "06fb64cac8eb430969eab1280199347b");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        builder.callback(roomOpenHelper);
        // The SQLite backend is whatever factory the configuration holds; the builder's name
        // decides the database file, and a null name gives an in-memory one.
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        // No auto-migrations are declared, so the spec map is not read.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(ExperimentDao.class, Collections.emptyList());
        hashMap.put(PlacementViewDao.class, Collections.emptyList());
        // Each DAO is registered with an empty list, so neither needs type converters.
        return hashMap;
    }

    // Room declares it abstract; nothing in the SDK calls it.
    @Override
    public final void clearAllTables() {
        SupportSQLiteDatabase database = getOpenHelper().getWritableDatabase();
        // Both deletes share one transaction, so a failure in either leaves both tables as they
        // were.
        runInTransaction(() -> {
            database.execSQL("DELETE FROM `experiment`");
            database.execSQL("DELETE FROM `adunit_vc`");
        });
    }

    // RoomSchemaDelegate, in another package, reaches Room's protected members through these.
    public final List<? extends RoomDatabase.Callback> getCallbacks() {
        return mCallbacks;
    }

    public final void setDatabase(SupportSQLiteDatabase database) {
        mDatabase = database;
    }

    @Override
    public final void internalInitInvalidationTracker(SupportSQLiteDatabase database) {
        super.internalInitInvalidationTracker(database);
    }

    @Override
    public final ExperimentDao experimentDao() {
        ExperimentDao experimentDao;
        // Returns without locking once the DAO is built; the field is only written under the lock.
        if (this.experimentDao != null) {
            return this.experimentDao;
        }
        synchronized (this) {
            if (this.experimentDao == null) {
                this.experimentDao = new ExperimentDao(this);
            }
            // Copied to a local inside the lock so the returned value is the instance other
            // callers also receive.
            experimentDao = this.experimentDao;
        }
        return experimentDao;
    }

    @Override
    public final PlacementViewDao placementViewDao() {
        PlacementViewDao placementViewDao;
        // Same double-checked pattern as experimentDao(), but over the adUnitVcDao field.
        if (this.adUnitVcDao != null) {
            return this.adUnitVcDao;
        }
        synchronized (this) {
            if (this.adUnitVcDao == null) {
                this.adUnitVcDao = new PlacementViewDao(this);
            }
            placementViewDao = this.adUnitVcDao;
        }
        return placementViewDao;
    }
}
