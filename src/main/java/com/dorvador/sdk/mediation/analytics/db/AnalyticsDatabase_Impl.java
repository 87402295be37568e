/*
 * Room database implementation backed by one analytics_events table. It gives Room an invalidation
 * tracker, an open helper whose schema work goes through RoomSchemaDelegate, empty auto-migration
 * settings and an EventDao built lazily on first use.
 */
package com.dorvador.sdk.mediation.analytics.db;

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

import eventlog.EventDao;

public final class AnalyticsDatabase_Impl extends AnalyticsDatabase {
    /**
     * Volatile so the unlocked read in eventDao() sees a fully built DAO published by another
     * thread.
     */
    public volatile EventDao eventDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // The empty maps declare no shadow tables and no views, so only analytics_events is
        // watched for changes.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "analytics_events");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The two strings fill RoomOpenHelper's identity hash and legacy hash, which it checks
        // against the schema identity stored in the opened database.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomSchemaDelegate(this),
                "af335d0fed519cc08b0036993d32039f", "4009cd7a8ef2b0695ec9c1714e5c9702");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        // Registering RoomOpenHelper as the callback routes create, upgrade and open events into
        // Room's schema handling.
        builder.callback(roomOpenHelper);
        // The helper comes from the configuration's factory; a null name there gives an in-memory
        // database.
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        // No auto-migrations are declared, so the spec map passed in is ignored.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(EventDao.class, Collections.emptyList());
        return hashMap;
    }

    // Room declares it abstract; nothing in the SDK calls it.
    @Override
    public final void clearAllTables() {
        SupportSQLiteDatabase database = getOpenHelper().getWritableDatabase();
        runInTransaction(() -> {
            database.execSQL("DELETE FROM `analytics_events`");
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

    // Lazily creates the DAO once, guarded by double-checked locking.
    @Override
    public final EventDao eventDao() {
        EventDao eventDao;
        // Fast path without the lock once the DAO exists.
        if (this.eventDao != null) {
            return this.eventDao;
        }
        synchronized (this) {
            if (this.eventDao == null) {
                this.eventDao = new EventDao(this);
            }
            // Read back while holding the lock so every caller gets the single instance stored in
            // the field.
            eventDao = this.eventDao;
        }
        return eventDao;
    }
}
