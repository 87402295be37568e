/*
 * Room database implementation over the remote_config and remote_config_amzpp tables. It gives
 * Room an invalidation tracker for both, an open helper that delegates schema work to
 * RoomSchemaDelegate, and empty auto-migration settings. It also creates two DAOs lazily: a
 * ServiceHelper returned by configDao() and an AmzppConfigDao returned by amazonDao(). Each getter
 * checks its volatile field without locking, then creates the DAO at most once under the
 * database's own lock.
 */
package com.dorvador.sdk.mediation.remote_config.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.AmzppConfigDao;
import app.db.RoomSchemaDelegate;
import app.db.ServiceHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class RemoteConfigDatabase_Impl extends RemoteConfigDatabase {
    /**
     * Backs configDao(), which returns it as a ServiceHelper.
     */
    public volatile ServiceHelper remoteConfigDao;
    /**
     * Backs amazonDao(); volatile so the unlocked first read sees a fully built DAO.
     */
    public volatile AmzppConfigDao amzppConfigDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // Only these two tables are watched; the empty maps declare no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "remote_config", "remote_config_amzpp");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration databaseConfiguration) {
        // The two strings fill RoomOpenHelper's identity hash and legacy hash, compared on open
        // with the identity recorded in the database.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new RoomSchemaDelegate(this),
                "866f5b6b16bc3b0d2155b6526ba84a84", "2c161d2fdd830425b301b8265a253099");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(databaseConfiguration.context);
        builder.name(databaseConfiguration.name);
        builder.callback(roomOpenHelper);
        // The configuration's factory decides the SQLite backend; a null name from the
        // configuration gives an in-memory database.
        return databaseConfiguration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public final List getAutoMigrations(Map autoMigrationSpecs) {
        // No auto-migrations are declared, so the spec map is ignored.
        return new ArrayList();
    }

    @Override
    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    public final Map getRequiredTypeConverters() {
        HashMap hashMap = new HashMap();
        hashMap.put(ServiceHelper.class, Collections.emptyList());
        hashMap.put(AmzppConfigDao.class, Collections.emptyList());
        // Both DAO classes are registered with no required type converters.
        return hashMap;
    }

    // Room declares it abstract; nothing in the SDK calls it.
    @Override
    public final void clearAllTables() {
        SupportSQLiteDatabase database = getOpenHelper().getWritableDatabase();
        // The two deletes run in one transaction, so either both tables are emptied or, on
        // failure, neither is.
        runInTransaction(() -> {
            database.execSQL("DELETE FROM `remote_config`");
            database.execSQL("DELETE FROM `remote_config_amzpp`");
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
    public final AmzppConfigDao amazonDao() {
        AmzppConfigDao amzppConfigDao;
        if (this.amzppConfigDao != null) {
            return this.amzppConfigDao;
        }
        // Shares the lock on this database with configDao().
        synchronized (this) {
            // The second null check stops two threads that both missed the fast path from each
            // building a DAO.
            if (this.amzppConfigDao == null) {
                this.amzppConfigDao = new AmzppConfigDao(this);
            }
            // Taken under the lock, so this is the instance every later caller receives.
            amzppConfigDao = this.amzppConfigDao;
        }
        return amzppConfigDao;
    }

    @Override
    public final ServiceHelper configDao() {
        ServiceHelper serviceHelper;
        // Lock-free return once a ServiceHelper has been published to the volatile field.
        if (this.remoteConfigDao != null) {
            return this.remoteConfigDao;
        }
        synchronized (this) {
            // Created at most once; a thread that waited on the lock finds the field set and
            // reuses it.
            if (this.remoteConfigDao == null) {
                this.remoteConfigDao = new ServiceHelper(this);
            }
            serviceHelper = this.remoteConfigDao;
        }
        return serviceHelper;
    }
}
