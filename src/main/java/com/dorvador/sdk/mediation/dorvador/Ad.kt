/*
 * Holds one ad from the ad response: its price and time to live, its format, creative fields for
 * native or HTML ads, size, branding and tracking. Only ecpm, ttl and adType lack defaults, and
 * ecpm and ttl may still be null.
 */
package com.dorvador.sdk.mediation.dorvador

import androidx.annotation.Keep
import com.dorvador.sdk.mediation.AdType
import f6.c_2

/**
 * Keep stops the shrinker from removing or renaming this class.
 */
@Keep
internal data class Ad(
    @field:c_2("ecpm") val ecpm: Double?,
    @field:c_2("ttl") val ttl: Int?,
    @field:c_2("ad_type") val adType: AdType,
    @field:c_2("dest_url") val destUrl: String? = null,
    @field:c_2("logo") val logo: String? = null,
    @field:c_2("main_image") val mainImage: String? = null,
    @field:c_2("title") val title: String? = null,
    @field:c_2("body") val body: String? = null,
    @field:c_2("cta") val cta: String? = null,
    @field:c_2("html") val html: String? = null,
    @field:c_2("size") val size: Size? = null,
    @field:c_2("dsp_branding") val dspBranding: DSPBranding? = null,
    @field:c_2("tracking") val tracking: Tracking? = null
)
