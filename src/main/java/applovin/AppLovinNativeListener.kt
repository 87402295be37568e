/*
 * Receives AppLovin MAX native ad callbacks, with configuration, nativeLoader, listener and
 * errorCallback all assigned from outside. configuration is lateinit, so it must be set before a
 * load succeeds or onNativeAdLoaded throws when it reads it. On load, the ad is logged as an eCPM
 * event, then wrapped in a NativeAdAdapter and a NativeAdWrapper using the configuration's ttl.
 * The value that errorCallback.onSuccess returns is kept as the listener for click events.
 */
package applovin

import app.ads.NativeAdAdapter
import app.ads.NativeAdWrapper
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import ads.mediation2.AdEventType
import ads.mediation2.AdLogger
import ads.mediation2.AdResponseHandler
import com.dorvador.sdk.mediation.AdType
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.nativeAds.MaxNativeAdListener
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import pricing.AdPricing

class AppLovinNativeListener : MaxNativeAdListener() {
    lateinit var configuration: AdConfiguration2
    var nativeLoader: MaxNativeAdLoader? = null
    var listener: AdEvent2? = null
    var errorCallback: AdResponseHandler? = null

    override fun onNativeAdLoaded(nativeAdView: MaxNativeAdView?, ad: MaxAd) {
        AdLogger.logEvent(
            configuration.requestId,
            AdEventType.AD_ECPM,
            AdType.NATIVE,
            configuration.adUnit.id,
            configuration.placement,
            configuration.sdk,
            configuration,
            buildMap {
                put("valueMicros", AdPricing.toMicros(ad.revenue))
                put("currencyCode", "USD")
                put("precision", ad.revenuePrecision)
            }
        )

        val nativeAd = ad.nativeAd
        val adapter = NativeAdAdapter(this, nativeAd, nativeAdView)
        val wrapper = NativeAdWrapper(adapter, configuration.ttl, 2)
        // If errorCallback is null, the safe call yields null, the cast of null succeeds, and the
        // listener is cleared, so clicks go nowhere.
        listener = errorCallback?.onSuccess(wrapper) as AdEvent2?
    }

    override fun onNativeAdLoadFailed(adUnitId: String, error: MaxError) {
        errorCallback?.onFailure(AdError2(code = error.code, message = error.message))
    }

    override fun onNativeAdClicked(ad: MaxAd) {
        listener?.onAdClicked()
    }
}
