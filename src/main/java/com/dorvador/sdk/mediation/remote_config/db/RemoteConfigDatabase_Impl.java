package com.dorvador.sdk.mediation.remote_config.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.AmzppConfigDao;
import db.OpenHelperDelegate;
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
     * Backs amazonDao(), which returns it as a ServiceHelper; the field name does not follow the
     * getter.
     */
    public volatile ServiceHelper remoteConfigDao;
    /**
     * Backs configDao(); volatile so the unlocked first read sees a fully built DAO.
     */
    public volatile AmzppConfigDao amzppConfigDao;

    @Override
    public final InvalidationTracker d() {
        // Tracks remote_config and remote_config_amzpp; the empty maps register no shadow tables
        // or views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "remote_config", "remote_config_amzpp");
    }

    @Override
    public final SupportSQLiteOpenHelper e(DatabaseConfiguration databaseConfiguration) {
        // RoomOpenHelper checks these schema hashes against the ones stored in the database file
        // when it opens.
        RoomOpenHelper roomOpenHelper = new RoomOpenHelper(databaseConfiguration, new OpenHelperDelegate(this),
                "866f5b6b16bc3b0d2155b6526ba84a84", "2c161d2fdd830425b301b8265a253099");
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.Companion.a(databaseConfiguration.a);
        builder.b = databaseConfiguration.b;
        builder.c = roomOpenHelper;
        return databaseConfiguration.c.a(builder.a());
    }

    @Override
    public final List f(LinkedHashMap linkedHashMap) {
        // Always a new empty list; the map argument is ignored.
        return new ArrayList();
    }

    @Override
    public final Set h() {
        return new HashSet();
    }

    @Override
    public final Map i() {
        HashMap hashMap = new HashMap();
        // Both DAO classes appear as keys, each with an empty list.
        hashMap.put(ServiceHelper.class, Collections.emptyList());
        hashMap.put(AmzppConfigDao.class, Collections.emptyList());
        return hashMap;
    }

    @Override
    public final AmzppConfigDao configDao() {
        AmzppConfigDao amzppConfigDao;
        if (this.amzppConfigDao != null) {
            return this.amzppConfigDao;
        }
        // Shares the lock on this database with amazonDao().
        synchronized (this) {
            if (this.amzppConfigDao == null) {
                this.amzppConfigDao = new AmzppConfigDao(this);
            }
            amzppConfigDao = this.amzppConfigDao;
        }
        return amzppConfigDao;
    }

    @Override
    public final ServiceHelper amazonDao() {
        ServiceHelper serviceHelper;
        if (this.remoteConfigDao != null) {
            return this.remoteConfigDao;
        }
        synchronized (this) {
            // Checked again because another thread may have created it after the unlocked read.
            if (this.remoteConfigDao == null) {
                this.remoteConfigDao = new ServiceHelper(this);
            }
            serviceHelper = this.remoteConfigDao;
        }
        return serviceHelper;
    }
}
