/*
 * Top-level bid request body; because every field has a default, LiftoffAdRequest() already holds
 * one default impression and sets test to 1.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class LiftoffAdRequest (
    @JsonKey("id"     ) var id     : String?  = "",
    @JsonKey("imp"    ) val imp    : List<Imp>?  = listOf(Imp()),
    @JsonKey("device" ) val device : Device  = Device(),
    @JsonKey("user"   ) val user   : User    = User(),
    @JsonKey("app"    ) val app    : App     = App(),
    @JsonKey("test"   ) var test   : Int     = 1
)
