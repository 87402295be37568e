package adapter

import android.app.Activity
import android.content.Context
import android.view.View
import ads.FullScreenAdCallback
import ads.InterstitialLoadCallback
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEventType
import ads.mediation2.AdListenerAdapter
import ads.mediation2.AdLogger
import ads.mediation2.AdResponseHandler
import ads.mediation2.InterstitialAdHandle
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.amazon.device.ads.DTBAdInterstitialListener
import com.amazon.device.ads.h
import com.amazon.device.ads.v_2
import com.amazon.device.ads.z_2
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError
import errors.AdFailureLogger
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
                             DTBAdInterstitialListener, MaxAdListener {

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

  // Amazon SDK
  override fun onAdLoaded(view: View?) {
    // Type 1 is loaded through Google Ad Manager (see loadAd), so only the other types report
    // success from this Amazon callback.
    when (sdkType) {
      1 -> {}
      else -> listener = loader.onSuccess(this) as? AdListenerAdapter
    }
  }

  // Amazon SDK
  override fun onAdFailed(view: View?) {
    when (sdkType) {
      1 -> {}
      else -> {
        // Render failure code 306 is reported for every type except 1.
        AdFailureLogger.reportFailure(306, "Ad Failed to render", loader)
      }
    }
  }

  // Amazon SDK
  override fun onAdClicked(view: View?) {
    when (sdkType) {
      1 -> {
        listener?.onAdClicked()
      }
      else -> {
        listener?.onAdClicked()
      }
    }
  }

  // Amazon SDK
  override fun onAdLeftApplication(view: View?) {
    when (sdkType) {
      1 -> {}
      else -> {}
    }
  }

  // Amazon SDK
  override fun onAdOpen(view: View?) {
    when (sdkType) {
      1 -> {
        listener?.onAdOpened()
      }
      else -> {}
    }
  }

  // Amazon SDK
  override fun onAdClosed(view: View?) {
    when (sdkType) {
      1 -> {
        listener?.onAdClosed()
      }
      else -> {}
    }
  }

  // Amazon SDK
  override fun onImpressionFired(view: View?) {
    // The SDK used for conversion and for the revenue label follows the type. With no stored
    // revenue, 0.0 is converted.
    when (sdkType) {
      1 -> {
        listener?.onAdImpression()
        listener?.onRevenue(
            config.adUnitId,
            AdPricing.convertRevenue(
                revenue ?: 0.0,
                SDK.AMAZON
                                   ),
            SDK.AMAZON.name
                           )
      }

      else -> {
        listener?.onAdImpression()
        listener?.onRevenue(
            config.adUnitId,
            AdPricing.convertRevenue(
                revenue ?: 0.0,
                SDK.AMAZON_DIRECT
                                   ),
            SDK.AMAZON_DIRECT.name
                           )
      }
    }
  }

  // AppLovin SDK
  override fun onAdLoaded(ad: MaxAd) {
    // Stored so getRevenue and the Amazon impression path can read it later.
    revenue = ad.revenue
    ad.adUnitId
    // Log ECPM Event
    AdLogger.logEvent(
        requestId = config.requestId,
        event = AdEventType.AD_ECPM,
        adType = AdType.INTERSTITIAL,
        eventAppId = config.placement.id,
        pricePointId = config.adUnitId,
        sdk = SDK.APPLOVIN,
        properties =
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
          if ((ad as InterstitialAd?)?.canPlayAd() == true) (ad as InterstitialAd?)?.play()
        } else {
          // Failure code 101 is used by every type when the context is not an Activity.
          AdFailureLogger.reportFailure(101, "Activity context is required", loader)
        }
      }

      // Amazon SDK, shown through Google Ad Manager
      1 -> {
        if (context is Activity) {
          // A null ad throws the same exception an unset lateinit property would.
          val interstitialAd = ad as AdManagerInterstitialAd?
            ?: throw UninitializedPropertyAccessException(
                "lateinit property interstitialAd has not been initialized"
                                                         )
          // The callback is attached before show so that every full-screen event reaches this
          // adapter.
          interstitialAd.setFullScreenContentCallback(
              FullScreenAdCallback(this, 1)
                                                     )
          interstitialAd.show(
              context
                             )
        } else {
          AdFailureLogger.reportFailure(101, "Activity context is required", loader)
        }
      }

      // Amazon Direct
      2 -> {
        if (context is Activity) {
          val interstitialAd = ad as h?
            ?: throw UninitializedPropertyAccessException(
                "lateinit property interstitialAd has not been initialized"
                                                         )
          interstitialAd.a()
        } else {
          AdFailureLogger.reportFailure(101, "Activity context is required", loader)
        }
      }

      // AppLovin SDK
      else -> {
        // A null or unready ad reports code 107. This branch casts context to Activity without
        // checking, so any other context throws ClassCastException.
        if ((ad as MaxInterstitialAd?)?.isReady == true) {

          (ad as MaxInterstitialAd?)?.showAd(context as Activity)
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

  override fun getNetwork(): SDK {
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

  override fun getAdType(): AdType {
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
  override fun getLoadTimeout(): Long {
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

  override fun getRevenue(): Double? {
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

  // Amazon SDK, loaded through Google Ad Manager with the Amazon bid attached
  fun loadAd(bidResponse: v_2) {
    val adRequest =
      AdManagerAdRequest.Builder()
        .apply {
          // The bid is attached to the request only when bidResponse.e is not empty.
          if (bidResponse.e.size > 0) {
            z_2.c(bidResponse, this)
          }

          // A null targeting map adds nothing. Otherwise each pair becomes its own
          // custom-targeting entry.
          config.customTargetingValues?.forEach { (k, v) ->
            addCustomTargeting(k, v)
          }
        }
        .build()

    val loadCallback = InterstitialLoadCallback(
      this,
      bidResponse,
      0
    )
    // The result arrives through loadCallback, not through the Amazon onAdLoaded above.
    AdManagerInterstitialAd.load(
      config.context, // Current Context
      config.adUnitId, // GAM Ad Unit
      adRequest, // GAM Ad Request
      loadCallback // Ad Load Callback
        )
  }

}
