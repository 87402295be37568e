package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import serialization.JsonKey

@Keep
data class App(
    @JsonKey("id") var id: String? = null,
    @JsonKey("bundle") var bundle: String? = null,
    @JsonKey("publisher") var publisher: Publisher = Publisher()
)
