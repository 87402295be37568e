/*
 * A Gson-mapped device with nullable ua, ifa and ext strings; ext is read-only after construction.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class Device(
    @JsonKey("ua") var ua: String? = null,
    @JsonKey("ifa") var ifa: String? = null,
    @JsonKey("ext") val ext: String? = null
)
