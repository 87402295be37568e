package com.dorvador.sdk.mediation.analytics.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.dorvador.sdk.mediation.analytics.Event

/**
 * Persistence model of an [Event] that is saved to [AnalyticsDatabase].
 */
@Keep
@Entity
data class PersistedEvent(

  /**
   * The event ID used as the database table ID.
   */
  @PrimaryKey val id: Long = 0,

  /**
   * The log event data model.
   */
  @ColumnInfo val log: Event,

  /**
   * The timestamp of the event.
   */
  @ColumnInfo val timestamp: Long,
)
