/*
 * Room database with a single table of PersistedEvent rows, exposing an EventDao; getInstance
 * returns whatever AdWebUtils.getAnalyticsDatabase gives for the context.
 */
package com.dorvador.sdk.mediation.analytics.db

import ads.aps.view.AdWebUtils
import android.content.Context
import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import dao.EventDao

/**
 * Version 1 with exportSchema false, so Room writes no schema JSON file at build time.
 */
@Database(
  entities = [PersistedEvent::class],
  version = 1,
  exportSchema = false,
)
@TypeConverters
abstract class AnalyticsDatabase : RoomDatabase() {

  abstract fun eventDao(): EventDao

  companion object {

    var instance: AnalyticsDatabase? = null

    /**
     * The process's one database (analytics_db), opened on the application context.
     */
    fun getInstance(context: Context): AnalyticsDatabase? = AdWebUtils.getAnalyticsDatabase(context)
  }
}
