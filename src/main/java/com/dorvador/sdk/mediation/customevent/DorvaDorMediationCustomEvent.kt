/*
 * Connects an ad SDK to the Google Mobile Ads mediation Adapter contract: it reports fixed version
 * numbers, starts AdManager on initialize, and loads banner, interstitial and native ads. Each
 * load method follows one path: parse the server parameters, wrap the configuration and callback,
 * create an AdSession2 with a listener on that wrapper, build an AdRequest2, register the request
 * and session in the controller's pendingPlacements, then launch controller.loadAd with an
 * AdCallbackDispatcher. All loads share the AdManager singleton, and with no controller a load
 * fails at once through its callback.
 */
package com.dorvador.sdk.mediation.customevent

import ads.mediation.AdEventForwarder
import ads.mediation.BannerAdRenderer
import ads.mediation.InterstitialAdWrapper
import ads.mediation.ReportingListener
import android.content.Context
import app.adapter.InitCallback
import nativead.NativeAdRequest
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import ads.mediation2.AdManager
import ads.mediation2.AdRequest2
import ads.mediation2.AdSession2
import unnamed.AdCallbackDispatcher
import kotlinx.coroutines.launch
import ads.mediation.ServerParameter
import ads.mediation2.Logger2

class DorvaDorMediationCustomEvent : Adapter() {


  /**
   * Splits the fixed string on dots and uses the first three parts as major, minor and micro, so
   * "1.0.0" gives 1.0.0; fewer than three parts give 0.0.0.
   */
  override fun getSDKVersionInfo(): VersionInfo {
    val versionString = "1.0.0"
    val parts = versionString.split(".")
    return if (parts.size >= 3) {
      VersionInfo(
        parts[0].toInt(),
        parts[1].toInt(),
        parts[2].toInt()
      )
    } else {
      VersionInfo(0, 0, 0)
    }
  }

  override fun getVersionInfo(): VersionInfo {
    val versionString = "1.0.0.0"
    val parts = versionString.split(".")
    return if (parts.size >= 4) {
      // The third and fourth parts are packed into the micro version.
      VersionInfo(
        parts[0].toInt(),
        parts[1].toInt(),
        (parts[2].toInt() * 100) + parts[3].toInt(),
      )
    } else {
      VersionInfo(0, 0, 0)
    }
  }


  /**
   * Shared by all three load methods as the failure reported when AdManager has no controller:
   * code 0, with the package name as the domain.
   */
  private fun noControllerError(): AdError =
    AdError(0, "Ad controller is not available.", "com.dorvador.sdk.mediation.customevent")

  override fun initialize(
    context: Context,
    initializationCompleteCallback: InitializationCompleteCallback,
    mediationConfigurations: List<MediationConfiguration>
  ) {

    Logger2.log("Custom event init called")
    // Every initialization switches debug mode on before the SDK starts.
    AdManager.debugMode = true
    // The Google completion callback reaches AdManager wrapped in an InitCallback.
    AdManager.initialize(context, InitCallback(initializationCompleteCallback, 3))
  }


  override fun loadBannerAd(
    configuration: MediationBannerAdConfiguration,
    callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>,
  ) {
    // When parse yields null, the load still goes ahead with an empty placement and a null bid
    // price.
    val pricing = ServerParameter.parse(configuration.serverParameters)
    Logger2.log("load banner ad called placement is ${pricing?.placementId} bidPrice is ${pricing?.yieldGroupBidPriceRange}")
    val adWrapper = BannerAdRenderer(configuration, callback, pricing)
    // The lazy is read right away, so one AdSession2 is built here, and that same instance gets
    // the listener and is registered below.
    val adSession = lazy {
      AdSession2()
    }
    // The dispatcher and the session's listener are both built on the same adWrapper.
    val dispatcher = AdCallbackDispatcher(adWrapper, 6)

    // The listener is attached before the pair is registered and the load launched, so the session
    // has it before any load runs.
    val listener = ReportingListener(adWrapper, 2)
    adSession.value.adListener = listener

    val currentSession = adSession.value
    val req = AdRequest2(
      context = configuration.context,
      placement = pricing?.placementId ?: "",
      extras = mutableMapOf(),
      bidPrice = pricing?.yieldGroupBidPriceRange,
    )

    val settingsLazy = AdManager.settingsLazy
    val pendingPlacements = AdManager.controller?.pendingPlacements
    // The request is paired with its session before the load is launched. With no controller,
    // nothing is registered, no load starts and the callback hears of the failure.
    pendingPlacements?.put(req, currentSession)

    // launch runs loadAd as a coroutine on the controller's scope, so this method returns before
    // the load ends; the elvis branch runs only when controller is null, because launch returns a
    // non-null Job.
    AdManager.controller?.let { controller ->
      controller.launch {
        controller.loadAd(req, dispatcher)
      }
    } ?: callback.onFailure(noControllerError())
  }

  /**
   * Same path as loadBannerAd, except that the wrapper is an InterstitialAdWrapper, the listener
   * is an AdEventForwarder set as interstitialListener, and nothing is logged.
   */
  override fun loadInterstitialAd(
    configuration: MediationInterstitialAdConfiguration,
    callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>,
  ) {
    val pricing = ServerParameter.parse(configuration.serverParameters)

    val adWrapper = InterstitialAdWrapper(configuration, callback, pricing)
    val adSession = lazy {
      AdSession2()
    }
    val dispatcher = AdCallbackDispatcher(adWrapper, 8)

    val listener = AdEventForwarder(adWrapper, 1)
    adSession.value.interstitialListener = listener

    val currentSession = adSession.value
    val req = AdRequest2(
      context = configuration.context,
      placement = pricing?.placementId ?: "",
      extras = mutableMapOf(),
      bidPrice = pricing?.yieldGroupBidPriceRange,
    )

    val settingsLazy = AdManager.settingsLazy
    val pendingPlacements = AdManager.controller?.pendingPlacements
    pendingPlacements?.put(req, currentSession)

    AdManager.controller?.let { controller ->
      controller.launch {
        controller.loadAd(req, dispatcher)
      }
    } ?: callback.onFailure(noControllerError())
  }


  /**
   * Same path as loadBannerAd with a NativeAdRequest wrapper; its ReportingListener goes on
   * adListener, as it does for banners.
   */
  override fun loadNativeAd(
    configuration: MediationNativeAdConfiguration,
    callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
  ) {
    val pricing = ServerParameter.parse(configuration.serverParameters)
    val adWrapper = NativeAdRequest(configuration, callback, pricing)
    val adSession = lazy {
      AdSession2()
    }
    val dispatcher = AdCallbackDispatcher(adWrapper, 7)

    val listener = ReportingListener(adWrapper, 3)
    adSession.value.adListener = listener

    val currentSession = adSession.value
    val req = AdRequest2(
      context = configuration.context,
      placement = pricing?.placementId ?: "",
      extras = mutableMapOf(),
      bidPrice = pricing?.yieldGroupBidPriceRange,
    )

    val settingsLazy = AdManager.settingsLazy
    val pendingPlacements = AdManager.controller?.pendingPlacements
    pendingPlacements?.put(req, currentSession)

    AdManager.controller?.let { controller ->
      controller.launch {
        controller.loadAd(req, dispatcher)
      }
    } ?: callback.onFailure(noControllerError())
  }

  companion object {

    const val KEY_PLACEMENT_ID = "placement_id"
    const val KEY_YIELD_GROUP_BID_PRICE = "yield_group_bid_price_range"
    const val KEY_PARAMETER = "parameter"
  }
}
