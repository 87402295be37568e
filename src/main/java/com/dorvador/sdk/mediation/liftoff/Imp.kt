/*
 * One impression in the bid request: a banner slot plus the Vungle bid-token extension under ext,
 * with tagid left null.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class Imp (

    @JsonKey("id"     ) var id     : String? = "",
    @JsonKey("tagid"  ) var tagid  : String? = null,
    @JsonKey("banner" ) var banner : Banner  = Banner(),
    @JsonKey("ext"    ) var ext    : Vungle  = Vungle()
)
