/*
 * Bid response body with an id, seat bids, a bid id and currency; no field has a default value.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class LiftoffAdResponse(
    @JsonKey("id") val id: String,
    @JsonKey("seatbid") val seatbid: List<SeatBid>,
    @JsonKey("bidid") val bidid: String,
    @JsonKey("cur") val cur: String,
)
