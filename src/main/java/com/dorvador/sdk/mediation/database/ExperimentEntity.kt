/*
 * A Room row holding an experiment's optional value for a placement, with when it ends; id
 * defaults to 0L.
 */
package com.dorvador.sdk.mediation.database

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Keep
@Entity
data class ExperimentEntity(
    @PrimaryKey val id: Long = 0L,
    @ColumnInfo val placement: String,
    @ColumnInfo val experimentId: String,
    @ColumnInfo val value: String? = null,
    @ColumnInfo val experimentEndTimeStamp: Long
)
