/*
 * Groups an ad type and priority with its adapter lists; only sdkAdapters can be reassigned after
 * construction.
 */
package com.dorvador.sdk.mediation

import androidx.annotation.Keep

@Keep
data class RequestConfiguration(
    val adType: AdType?,
    val priority: Double,
    var sdkAdapters: List<SdkAdapter>,
    val headerBiddingAdapters: List<SdkAdapter>? = null
)
