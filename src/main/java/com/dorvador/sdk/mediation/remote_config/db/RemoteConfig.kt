/*
 * Room row holding a remote config JSON object keyed by SDK version string, with a timestamp and
 * nullable refresh-time and fetch-retry values.
 */
package com.dorvador.sdk.mediation.remote_config.db

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.google.gson.JsonObject

@Keep
@Entity
data class RemoteConfig(
    @PrimaryKey
    val sdkVersion: String,
    @ColumnInfo
    val config: JsonObject?,
    @ColumnInfo
    val timestamp: Long,
    @ColumnInfo
    val refreshTime: Int?,
    @ColumnInfo
    val maxFetchRetry: Int?
)
