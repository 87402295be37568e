package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import serialization.JsonKey

/**
 * id defaults to null, so User() carries no identifier.
 */
@Keep
data class User (
    @JsonKey("id"  ) var id  : String? = null
)
