/*
 * Room database holding both remote config tables, with one DAO per table. JsonObjectConverter
 * lets the JsonObject columns be stored.
 */
package com.dorvador.sdk.mediation.remote_config.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import dao.AmazonConfigDao
import dao.RemoteConfigDao

@Database(
    entities = [RemoteConfig::class, RemoteConfigAmazon::class],
    version = RemoteConfigDatabaseContract.DB_VERSION
)
@TypeConverters(JsonObjectConverter::class)
internal abstract class RemoteConfigDatabase : RoomDatabase() {
    abstract fun configDao(): RemoteConfigDao

    abstract fun amazonDao(): AmazonConfigDao

    companion object {
        private var instance: RemoteConfigDatabase? = null

        /**
         * The process's one database (remoteConfig_db), opened on the application context; like the
         * SDK's other databases, a version change without a migration recreates it.
         */
        @Synchronized
        fun getInstance(context: Context): RemoteConfigDatabase? {
            if (instance == null) {
                instance = Room.databaseBuilder(
                    context.applicationContext,
                    RemoteConfigDatabase::class.java,
                    RemoteConfigDatabaseContract.DB_NAME
                ).fallbackToDestructiveMigration().build()
            }
            // Never null once built, despite the nullable return type.
            return instance
        }
    }
}
