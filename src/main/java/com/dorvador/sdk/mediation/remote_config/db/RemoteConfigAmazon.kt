/*
 * Room row holding an Amazon remote config JSON object and a timestamp, with an id that defaults
 * to 0 unless the caller sets one.
 */
package com.dorvador.sdk.mediation.remote_config.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject

@Keep
@Entity
data class RemoteConfigAmazon(
    @PrimaryKey
    val id: Long = 0,
    @ColumnInfo
    val config: JsonObject?,
    @ColumnInfo
    val timestamp: Long
)
