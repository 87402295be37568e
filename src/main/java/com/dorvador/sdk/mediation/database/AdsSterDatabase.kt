/*
 * Declares the Room database over the placement-view and experiment tables, whose DAO accessors
 * Room implements; callers reach it through getInstance, which hands the work to AdWebUtils.
 */
package com.dorvador.sdk.mediation.database

import ads.aps.view.AdWebUtils
import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import data.dao.ExperimentDao
import data.dao.PlacementViewDao

@Database(entities = [PlacementViewEntity::class, ExperimentEntity::class], exportSchema = false, version = 1)
@TypeConverters
abstract class AdsSterDatabase : RoomDatabase() {
    companion object {
        /**
         * Nullable holder that getInstance below neither reads nor sets.
         */
        var instance: AdsSterDatabase? = null

        /**
         * The process's one database (adsSter_db), opened on the application context.
         */
        fun getInstance(context: Context): AdsSterDatabase? = AdWebUtils.getAdsSterDatabase(context)
    }

    abstract fun placementViewDao(): PlacementViewDao
    abstract fun experimentDao(): ExperimentDao
}
