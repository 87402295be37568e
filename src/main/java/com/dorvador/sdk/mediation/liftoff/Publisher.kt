/*
 * Holds only a publisher id, which stays null until assigned.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class Publisher (
    @JsonKey("id") var id: String? = null
)
