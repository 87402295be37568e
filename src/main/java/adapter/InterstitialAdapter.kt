package adapter

import android.app.Activity
import android.content.Context
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEventType
import ads.mediation2.AdListenerAdapter
import ads.mediation2.AdLogger
import ads.mediation2.AdResponseHandler
import ads.mediation2.InterstitialAdHandle
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError
import support.AdFailureLogger
import pricing.AdPricing

// Interstitial Ad Adapter
// SDK by type: 0 Liftoff, 1 Amazon, 2 Amazon Direct, otherwise AppLovin
@Suppress("ControlFlowWithEmptyBody",
                 "REDUNDANT_ELSE_IN_WHEN"
)
/**
 * One adapter serves a single network chosen by sdkType, and it implements every network's
 * listener so the same object can be handed to any SDK as its callback.
 */
class InterstitialAdapter(
    val config: AdConfiguration2,
    val loader: AdResponseHandler,
    val sdkType: Int
                         ) : InterstitialAdHandle, InterstitialAdListener,
                             MaxAdListener, LiftoffBidAd {

  @JvmField var revenue: Double? = null

  /**
   * The ad object's type must match sdkType: InterstitialAd for 0, AdManagerInterstitialAd for 1,
   * h for 2, MaxInterstitialAd otherwise. showAd casts by type, so a mismatch throws
   * ClassCastException.
   */
  @JvmField var ad: Any? = null

  /**
   * Replaced by whatever loader.onSuccess returns. If that is not an AdListenerAdapter, this
   * becomes null and later events are dropped.
   */
  @JvmField var listener: AdListenerAdapter? = null

  // The Amazon SDK's callbacks (its DTBAdInterstitialListener role) are taken out: the APS SDK is
  // not here.

  // AppLovin SDK
  override fun onAdLoaded(ad: MaxAd) {
    // Stored so ecpm can read it later.
    revenue = ad.revenue
    ad.adUnitId
    // Log ECPM Event
    AdLogger.logEvent(
        reqId = config.requestId,
        eventType = AdEventType.AD_ECPM,
        adType = AdType.INTERSTITIAL,
        id = config.placement.id,
        adUnitId = config.adUnitId,
        sdk = SDK.APPLOVIN,
        params =
          buildMap<String, Any> {
                // Currency is always logged as "USD", together with the precision AppLovin
                // reports.
                put("valueMicros", AdPricing.toMicros(ad.revenue))
                put("currencyCode", "USD")
                put("precision", ad.revenuePrecision)
              }
                     )
    // The ECPM event is logged before success is signalled, so the log precedes any listener
    // events.
    listener = loader.onSuccess(this) as? AdListenerAdapter
  }

  // AppLovin SDK
  override fun onAdLoadFailed(
    p0:
      String,
    p1:
      MaxError
  ) {
    // AppLovin's error code and message are passed to the loader unchanged.
    AdError2(p1.code, p1.message)
      .also { loader.onFailure(it) }
  }

  // AppLovin SDK
  override fun onAdDisplayed(ad: MaxAd) {
    listener?.onAdImpression()
    // Revenue comes from the displayed ad, not from the stored field, and is labelled with the
    // literal "APPLOVIN".
    listener?.onRevenue(ad.adUnitId, ad.revenue, "APPLOVIN")
  }

  // AppLovin SDK
  override fun onAdDisplayFailed(
    p0:
      MaxAd,
    p1:
      MaxError
  ) {
  }

  // AppLovin SDK
  override fun onAdClicked(ad: MaxAd) {
    listener?.onAdClicked()
  }

  // AppLovin SDK
  override fun onAdHidden(ad: MaxAd) {
    listener?.onAdClosed()
  }

  // Liftoff SDK
  override fun onAdLoaded(baseAd: BaseAd) {
    listener = loader.onSuccess(this) as? AdListenerAdapter
  }

  // Liftoff SDK
  override fun onAdFailedToLoad(
    baseAd: BaseAd,
    adError: VungleError
  ) {
    AdError2(adError.code, adError.errorMessage)
      .also { loader.onFailure(it) }
  }

  // Liftoff SDK
  override fun onAdFailedToPlay(
    baseAd: BaseAd,
    adError: VungleError
  ) {
    AdError2(adError.code, adError.errorMessage)
      .also { loader.onFailure(it) }
  }

  // Liftoff SDK
  override fun onAdImpression(baseAd: BaseAd) {
    listener?.onAdImpression()
  }

  // Liftoff SDK
  override fun onAdClicked(baseAd: BaseAd) {
    listener?.onAdClicked()
  }

  // Liftoff SDK
  override fun onAdEnd(baseAd: BaseAd) {
    listener?.onAdClosed()
  }

  // Liftoff SDK
  override fun onAdStart(baseAd: BaseAd) {
    listener?.onAdOpened()
  }

  // Liftoff SDK
  override fun onAdLeftApplication(baseAd: BaseAd) {}

  // Common for all SDKs
  override fun showAd(context: Context) {
    when (sdkType) {
      // Liftoff SDK
      0 -> {
        if (context is Activity) {

          // A null or not yet playable ad does nothing here, and no failure is reported.
          if ((ad as InterstitialAd?)?.canPlayAd() == true) (ad as InterstitialAd?)?.play(context)
        } else {
          // Failure code 101 is used by every type when the context is not an Activity.
          AdFailureLogger.reportFailure(101, "Activity context is required", loader)
        }
      }

      // Kinds 1 and 2 (Amazon) are taken out: the APS SDK is not here.

      // AppLovin SDK
      else -> {
        // A null or unready ad reports code 107. A ready ad with a context that is not an
        // Activity reports code 101.
        if ((ad as MaxInterstitialAd?)?.isReady == true) {

          if (context is Activity) {
            (ad as MaxInterstitialAd?)?.showAd(context)
          } else {
            AdFailureLogger.reportFailure(101, "Activity context is required", loader)
          }
        } else {
          AdFailureLogger.reportFailure(107, "Ad was not ready to be shown", loader)
        }
      }
    }
  }

  /**
   * Every type stores the listener the same way. A later onSuccess result replaces it.
   */
  override fun setListener(listener: AdListenerAdapter) {
    when (sdkType) {
      // Liftoff SDK
      0 -> {
        this.listener = listener
      }

      // Amazon SDK
      1 -> {
        this.listener = listener
      }

      // Amazon Direct
      2 -> {
        this.listener = listener
      }

      // AppLovin SDK
      else -> {
        this.listener = listener
      }
    }
  }

  override val sdk: SDK get() {
    return when (sdkType) {
      // Liftoff SDK
      0 -> SDK.LIFTOFF

      // Amazon SDK
      1 -> SDK.AMAZON

      // Amazon Direct
      2 -> SDK.AMAZON_DIRECT

      // AppLovin SDK
      else -> SDK.APPLOVIN
    }
  }

  override val adType: AdType get() {
    return when (sdkType) {
      // Liftoff SDK
      0 -> AdType.INTERSTITIAL

      // Amazon SDK
      1 -> AdType.INTERSTITIAL

      // Amazon Direct
      2 -> AdType.INTERSTITIAL

      // AppLovin SDK
      else -> AdType.INTERSTITIAL
    }
  }

  /**
   * All types use config.ttl as the load timeout.
   */
  override val timeoutMillis: Long get() {
    return when (sdkType) {
      // Liftoff SDK
      0 -> config.ttl

      // Amazon SDK
      1 -> config.ttl

      // Amazon Direct
      2 -> config.ttl

      // AppLovin SDK
      else -> config.ttl
    }
  }

  override var ecpm: Double?
    set(value) { revenue = value }
    get() {
    return when (sdkType) {
      // Liftoff SDK
      0 -> revenue

      // Amazon SDK
      1 -> revenue

      // Amazon Direct
      2 -> revenue

      // AppLovin SDK
      else -> revenue
    }
  }

  override val loadCallback get() = loader

  // Liftoff SDK: the markup of a won bid
  override fun load(adm: String?) {
    (ad as InterstitialAd?)?.load(adm)
  }

}
