/*
 * Pairs a slotSize and an eCpm number with a pricePoints string, kept intact under shrinking.
 */
package com.dorvador.sdk.mediation.amazon

import androidx.annotation.Keep

@Keep
data class PricePoints(
    val slotSize: String,
    val eCpm: Double,
    val pricePoints: String
)
