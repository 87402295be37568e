package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import serialization.JsonKey

@Keep
data class Publisher (
    @JsonKey("id") var id: String? = null
)
