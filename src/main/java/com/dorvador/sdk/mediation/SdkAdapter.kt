/*
 * Holds one adapter's ad unit settings, optional sizes and nested child adapters.
 */
package com.dorvador.sdk.mediation

import androidx.annotation.Keep

/**
 * sdk is recomputed on each read by matching the constant name, not the JSON key: "amazon_direct"
 * gives AMAZON_DIRECT, "headerBiddingAdapter" gives null. Java callers see it as getSDK().
 */
@Keep
data class SdkAdapter(
    val name: String,
    val adUnitId: String,
    val nativeCustomFormatId: List<String>? = null,
    val priority: Double,
    val type: String ?,
    val sizes: List<Size>? = null,
    val ttl: Long = 59,
    val mmpartner: String? = null,
    val adaptive: String? = null,
    val descriptionUrl: String,
    val adSlot: String,
    val minAdDuration: Int,
    val maxAdDuration: Int,
    val sdkAdapters: List<SdkAdapter>? = null,
    val eCPM:Double? = null,
    val enableRefresh: Boolean? = null
) {
    // Matches the adapter name against the SDK constants, ignoring case
    @get:JvmName("getSDK")
    val sdk: SDK? get() = SDK.entries.firstOrNull { it.name.equals(name, ignoreCase = true) }
}
