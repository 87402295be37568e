/*
 * A Gson-mapped size whose width and height use the keys w and h and default to 300 by 250.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class Format(
    @JsonKey("w") var width: Int? = 300,
    @JsonKey("h") var height: Int? = 250
)
