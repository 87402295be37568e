/*
 * A Gson-mapped wrapper whose bidtoken property is read and written under the JSON key bid_token.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class BidToken(
    @JsonKey("bid_token") var bidtoken: String? = null
)
