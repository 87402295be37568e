/*
 * A Gson-mapped banner whose format list defaults to a single 300 by 250 Format.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class Banner(
    @JsonKey("format") var format: List<Format> = listOf(Format())
)
