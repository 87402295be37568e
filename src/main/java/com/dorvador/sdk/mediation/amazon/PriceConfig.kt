/*
 * Holds a list of PricePoints entries; @Keep preserves it under shrinking.
 */
package com.dorvador.sdk.mediation.amazon

import androidx.annotation.Keep

@Keep
data class PriceConfig(
    val config: List<PricePoints>
)
