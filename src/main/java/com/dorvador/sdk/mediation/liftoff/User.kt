/*
 * Holds only a user id, which is null until it is set.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class User (
    @JsonKey("id"  ) var id  : String? = null
)
