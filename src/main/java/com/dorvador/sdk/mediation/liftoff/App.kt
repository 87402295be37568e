/*
 * A Gson-mapped app with an id, a bundle and a Publisher that defaults to a new instance.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class App(
    @JsonKey("id") var id: String? = null,
    @JsonKey("bundle") var bundle: String? = null,
    @JsonKey("publisher") var publisher: Publisher = Publisher()
)
