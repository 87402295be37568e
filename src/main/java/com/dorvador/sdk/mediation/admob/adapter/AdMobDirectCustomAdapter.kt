/*
 * A Google Mobile Ads mediation adapter whose load methods never return an ad. Each of the six
 * format loaders first passes the bid price and ad unit from the mediation server parameters to
 * AdManager through setCPM, then reports the shared no-fill error to its load callback.
 * Initialization turns on AdManager's debug mode and starts AdManager, handing over the Google
 * completion callback wrapped in InitCallback. The two version methods turn fixed strings into
 * VersionInfo. setCPM skips the AdManager call whenever the parameter JSON is absent or cannot be
 * parsed.
 */
package com.dorvador.sdk.mediation.admob.adapter

import android.content.Context
import android.os.Bundle
import ads.mediation2.Logger2.Companion.log
import ads.mediation2.AdManager
import app.adapter.InitCallback
import app.params.ServerParameter
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import org.json.JSONObject

class AdMobDirectCustomAdapter : Adapter() {

    /**
     * KEY_PARAMETER names the Bundle entry holding a JSON string, and the other two keys name
     * fields inside that JSON.
     */
    companion object {
        const val KEY_ADUNIT_ID = "adunit_id"
        const val KEY_PARAMETER = "parameter"
        const val KEY_YIELD_GROUP_BID_PRICE = "yield_group_bid_price_range"
    }

    /**
     * The SDK tag sent with every price to AdManager.setEcpm.
     */
    val sdk: SDK = SDK.ADMOB

    /**
     * One no-fill error, built once and passed to onFailure by every load method; its domain is
     * empty.
     */
    val error: AdError =
        AdError(AdRequest.ERROR_CODE_NO_FILL, "No Fill", "")

    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        log("AdMob Direct Custom Adapter init called")
        // Set on every init call, before AdManager.initialize runs.
        AdManager.debugMode = true
        // initializationCompleteCallback is not called here directly; it is only passed on inside
        // InitCallback.
        AdManager.initialize(context, InitCallback(initializationCompleteCallback, 2))
    }

    override fun getSDKVersionInfo(): VersionInfo {
        val versionString = "1.0.0"
        // "1.0.0" splits into ["1", "0", "0"], which gives VersionInfo(1, 0, 0); fewer than three
        // parts gives 0.0.0.
        val parts = versionString.split(".")
        if (parts.size < 3) return VersionInfo(0, 0, 0)
        val (major, minor, micro) = parts.take(3)
        return VersionInfo(major.toInt(), minor.toInt(), micro.toInt())
    }

    override fun getVersionInfo(): VersionInfo {
        val versionString = "1.0.0.0"
        val parts = versionString.split(".")
        if (parts.size < 4) return VersionInfo(0, 0, 0)
        val (major, minor, build, patch) = parts.take(4)
        return VersionInfo(major.toInt(), minor.toInt(), build.toInt() * 100 + patch.toInt())
    }


    override fun loadAppOpenAd(
        configuration: MediationAppOpenAdConfiguration,
        callback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>
    ) {
        // The price is recorded before the failure is reported, so it reaches AdManager even
        // though no ad is returned.
        setCPM(AdType.APP_OPEN, configuration.serverParameters)
        callback.onFailure(error)
    }

    override fun loadBannerAd(
        configuration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
    ) {
        setCPM(AdType.BANNER, configuration.serverParameters)
        callback.onFailure(error)
    }

    override fun loadInterstitialAd(
        configuration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    ) {
        setCPM(AdType.INTERSTITIAL, configuration.serverParameters)
        // Same order as the other formats: record the price, then fail with no fill.
        callback.onFailure(error)
    }

    override fun loadNativeAd(
        configuration: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
    ) {
        setCPM(AdType.NATIVE, configuration.serverParameters)
        callback.onFailure(error)
    }

    override fun loadRewardedAd(
        configuration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        // Rewarded and rewarded interstitial use the same configuration type and differ only in
        // the AdType passed on.
        setCPM(AdType.REWARDED, configuration.serverParameters)
        callback.onFailure(error)
    }

    override fun loadRewardedInterstitialAd(
        configuration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        setCPM(
            AdType.REWARDED_INTERSTITIAL,
            configuration.serverParameters
        )
        callback.onFailure(error)
    }

    /** Passes the bid price and ad unit from the server parameters on to [AdManager]. */
    fun setCPM(adType: AdType, params: Bundle) {
        // A malformed JSON string, or a JSON object missing either key, makes JSONObject or
        // getString throw; the failure is logged and serverParam becomes null.
        val serverParam = runCatching {
            // If the Bundle has no "parameter" entry, let is skipped and the result is null
            // without any error log.
            params.getString(KEY_PARAMETER)?.let {
                val json = JSONObject(it)
                val bidPrice = json.getString(KEY_YIELD_GROUP_BID_PRICE)
                val adUnitId = json.getString(KEY_ADUNIT_ID)
                ServerParameter(bidPrice, adUnitId)
            }
        }.onFailure {
            log("json parsing error is ${it.message}")
        }.getOrNull()
        // After a failed parse, both values are logged as null.
        log("load ${adType.value} ad called bidPrice is ${serverParam?.yieldGroupBidPriceRange} and adUnitId is ${serverParam?.adUnitId}")
        // setEcpm runs only when both the bid price and the ad unit id were read.
        serverParam?.let {
            AdManager.setEcpm(it.yieldGroupBidPriceRange, adType, sdk, it.adUnitId)
        }
    }
}
