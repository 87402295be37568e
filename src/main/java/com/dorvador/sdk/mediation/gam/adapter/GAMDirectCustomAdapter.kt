/*
 * A Google Mobile Ads mediation adapter that never serves an ad: each load method first passes the
 * format and configuration.serverParameters to setCPM, then reports a shared no-fill error. setCPM
 * reads a JSON string from that Bundle, takes a bid-price range and an ad unit id from it, and
 * passes them to AdManager.setEcpm. Initialization turns on AdManager.debugMode and then delegates
 * to AdManager.initialize, wrapping Google's completion callback in InitCallback. Both version
 * methods parse fixed string literals.
 */
package com.dorvador.sdk.mediation.gam.adapter

import app.adapter.InitCallback
import app.adapter.ServerParameter
import android.content.Context
import android.os.Bundle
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
import ads.mediation2.Logger2.Companion.log
import ads.mediation2.AdManager
import org.json.JSONObject

class GAMDirectCustomAdapter : Adapter() {

    /**
     * KEY_PARAMETER names the Bundle entry that holds a JSON string; the other two keys are looked
     * up inside that JSON.
     */
    companion object {
        const val KEY_ADUNIT_ID = "adunit_id"
        const val KEY_PARAMETER = "parameter"
        const val KEY_YIELD_GROUP_BID_PRICE = "yield_group_bid_price_range"
    }

    val sdk = SDK.GAM
    /**
     * A single no-fill error instance, reused by every load method.
     */
    val error = AdError(AdRequest.ERROR_CODE_NO_FILL, "No Fill", "")

    /**
     * Splits "1.0.0" into three parts, giving VersionInfo(1, 0, 0); fewer than three parts falls
     * back to 0.0.0.
     */
    override fun getSDKVersionInfo(): VersionInfo {
        "1.0.0".split(".").let {
            return if (it.size >= 3) {
                val major = it[0].toInt()
                val minor = it[1].toInt()
                val patch = it[2].toInt()
                VersionInfo(major, minor, patch)
            } else {
                VersionInfo(0, 0, 0)
            }
        }
    }

    override fun getVersionInfo(): VersionInfo {
        "1.0.0.0".split(".").let {
            return if (it.size >= 4) {
                val major = it[0].toInt()
                val minor = it[1].toInt()
                val patch = it[2].toInt() * 100 + it[3].toInt()
                VersionInfo(major, minor, patch)
            } else {
                VersionInfo(0, 0, 0)
            }
        }
    }

    override fun initialize(context: Context, initializationCompleteCallback: InitializationCompleteCallback, mediationConfigurations: List<MediationConfiguration>) {
        log("GAM Direct Custom Adapter init called")
        // Debug mode is set on every init call, before the manager is initialized.
        AdManager.debugMode = true
        // Completion is reported through InitCallback, which receives the Google callback.
        AdManager.initialize(context,
            InitCallback(initializationCompleteCallback, 0))
    }

    /**
     * Like every loader here, it records the price before failing, so setCPM runs even though this
     * source never returns an ad.
     */
    override fun loadAppOpenAd(configuration: MediationAppOpenAdConfiguration, callback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>) {
        setCPM(AdType.APP_OPEN, configuration.serverParameters)
        callback.onFailure(error)
    }

    override fun loadBannerAd(configuration: MediationBannerAdConfiguration, callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>) {
        setCPM(AdType.BANNER, configuration.serverParameters)
        callback.onFailure(error)
    }

    override fun loadInterstitialAd(configuration: MediationInterstitialAdConfiguration, callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>) {
        setCPM(AdType.INTERSTITIAL, configuration.serverParameters)
        callback.onFailure(error)
    }

    override fun loadNativeAd(configuration: MediationNativeAdConfiguration, callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>) {
        setCPM(AdType.NATIVE, configuration.serverParameters)
        callback.onFailure(error)
    }

    override fun loadRewardedAd(configuration: MediationRewardedAdConfiguration, callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>) {
        setCPM(AdType.REWARDED, configuration.serverParameters)
        callback.onFailure(error)
    }

    override fun loadRewardedInterstitialAd(configuration: MediationRewardedAdConfiguration, callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>) {
        setCPM(AdType.REWARDED_INTERSTITIAL, configuration.serverParameters)
        callback.onFailure(error)
    }

    // Reads the bid price and ad unit from the server parameters and hands them to the ad manager.
    fun setCPM(
        adType: AdType,
        params: Bundle
    ) {
        // JSONObject throws on malformed text, and getString throws when a key is missing;
        // runCatching turns either case into a logged null.
        val serverParameter = runCatching {
            val jsonData = params.getString(KEY_PARAMETER)
            // If the Bundle has no parameter string, the result is null and nothing is logged.
            jsonData?.let {
                val json = JSONObject(jsonData)
                val bidPrice = json.getString(KEY_YIELD_GROUP_BID_PRICE)
                val adUnitId = json.getString(KEY_ADUNIT_ID)
                ServerParameter(bidPrice, adUnitId)
            }
        }.onFailure {
            log("json parsing error is " + it.message)
        }.getOrNull()

        // When parsing failed, both values appear as the text "null" in the log line.
        val message = "load ${adType.value} ad called bidPrice is ${serverParameter?.yieldGroupBidPriceRange} and adUnitId is ${serverParameter?.adUnitId}"
        sdk.name
        log(message)
        // setEcpm is called only when both values were parsed, with the bid-price range string
        // passed as requestId.
        serverParameter?.let {
            AdManager.setEcpm(
                requestId = it.yieldGroupBidPriceRange,
                adType = adType,
                sdk = sdk,
                adUnitId = it.adUnitId
            )
        }
    }
}
