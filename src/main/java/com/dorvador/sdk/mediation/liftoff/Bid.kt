/*
 * A Gson-mapped bid with non-null id, impid and price; the markup in adm is nullable.
 */
package com.dorvador.sdk.mediation.liftoff

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

@Keep
data class Bid(
    @JsonKey("id") val id: String,
    @JsonKey("impid") val impid: String,
    @JsonKey("price") val price: Double,
    @JsonKey("adm") val adm: String? = null
)
