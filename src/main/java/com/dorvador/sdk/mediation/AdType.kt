package com.dorvador.sdk.mediation

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as JsonKey

/**
 * Ad formats of a request configuration. JsonKey values are the names the remote config uses;
 * value is the same name for logs.
 */
@Keep
enum class AdType(val value: String) {
    @JsonKey("banner")
    BANNER("banner"),

    @JsonKey("banner_video")
    BANNER_VIDEO("banner_video"),

    @JsonKey("interstitial")
    INTERSTITIAL("interstitial"),

    @JsonKey("native")
    NATIVE("native"),

    @JsonKey("native_custom")
    NATIVE_CUSTOM("native_custom"),

    @JsonKey("rewarded")
    REWARDED("rewarded"),

    @JsonKey("rewarded_interstitial")
    REWARDED_INTERSTITIAL("rewarded_interstitial"),

    @JsonKey("unified")
    UNIFIED("unified"),

    @JsonKey("unified_aoi")
    UNIFIED_AOI("unified_aoi"),

    @JsonKey("app_open")
    APP_OPEN("app_open"),

    @JsonKey("video")
    VIDEO("video")
}
