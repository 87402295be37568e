/*
 * Wraps the bid token under the vungle key inside an impression's ext object.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class Vungle(
    @JsonKey("vungle") var vungle: BidToken = BidToken()
)
