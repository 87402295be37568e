/*
 * A Room row counting views per ad unit and placement, with the count stored as a Double and the
 * last view time.
 */
package com.dorvador.sdk.mediation.database

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity
data class PlacementViewEntity(
    @PrimaryKey val id: Long = 0L,
    @ColumnInfo val adUnitId: String,
    @ColumnInfo val placementId: String,
    @ColumnInfo val viewCount: Double,
    @ColumnInfo val lastViewTime: Long
)
