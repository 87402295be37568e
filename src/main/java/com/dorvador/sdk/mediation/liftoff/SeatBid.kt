/*
 * Groups the bids in a response under the seat that offered them.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class SeatBid(
    @JsonKey("bid") val bid: List<Bid>,
    @JsonKey("seat") val seat: String
)
