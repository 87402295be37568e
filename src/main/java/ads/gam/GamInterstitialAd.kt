/*
 * Wraps one Ad Manager interstitial: the SDK calls back here with the load result, and the loaded
 * ad is kept for showAd. On success it attaches a paid-event hook, asks the response handler for a
 * listener and then installs a FullScreenCallbackDispatcher built from this handle for full-screen
 * events.
 */
package ads.gam

import pricing.AdPricing
import android.app.Activity
import android.content.Context
import app.ads2.FullScreenCallbackDispatcher
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEventType
import ads.mediation2.AdListenerAdapter
import ads.mediation2.AdLogger
import ads.mediation2.AdResponseHandler
import ads.mediation2.InterstitialAdHandle
import support.AdFailureLogger

internal class GamInterstitialAd(
    private val request: AdConfiguration2,
    private val loadCallback: AdResponseHandler
) : AdManagerInterstitialAdLoadCallback(), InterstitialAdHandle {
    override var ecpm: Double? = request.eCpm
    override val sdk: SDK = SDK.GAM
    override val adType: AdType = AdType.INTERSTITIAL
    override val timeoutMillis: Long = request.ttl

    /**
     * Assigned only in onAdLoaded; calling showAd before that reads an uninitialized lateinit
     * property and throws.
     */
    private lateinit var interstitialAd: AdManagerInterstitialAd
    var callback: AdListenerAdapter? = null

    override fun setListener(callback: AdListenerAdapter) {
        this.callback = callback
    }

    override fun showAd(context: Context) {
        // Showing needs an Activity; any other Context shows nothing and is reported as failure
        // code 101 to the load handler.
        if (context is Activity) interstitialAd.show(context) else AdFailureLogger.reportFailure(
            code = 101, message = "Activity context is required",
            callback = loadCallback
        )
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        loadCallback.onFailure(AdError2(adError.code, adError.message))
    }

    override fun onAdLoaded(p0: AdManagerInterstitialAd) {
        super.onAdLoaded(p0)
        p0.adUnitId
        interstitialAd = p0
        // Revenue reaches callback only if it is set when the event fires; each event is also
        // logged as AD_ECPM with the raw micros, currency and precision.
        p0.setOnPaidEventListener(OnPaidEventListener { adValue ->
            callback?.onRevenue(
                request.adUnitId, AdPricing.toRevenue(adValue.valueMicros, sdk), "GAM"
            )
            AdLogger.logEvent(
                reqId = request.requestId,
                eventType = AdEventType.AD_ECPM,
                adType = adType,
                id = request.placement.id,
                adUnitId = request.adUnitId,
                sdk = sdk,
                adConfiguration = request,
                params = buildMap<String, String> {
                    put("valueMicros", adValue.valueMicros.toString())
                    put("currencyCode", adValue.currencyCode)
                    put("precision", adValue.precisionType.toString())
                }
            )
        })
        // The safe cast turns a handler result that is not an AdListenerAdapter into null, which
        // leaves events unforwarded until setListener is called.
        callback = loadCallback.onSuccess(this) as? AdListenerAdapter
        interstitialAd.fullScreenContentCallback = FullScreenCallbackDispatcher(this, 9)
    }
}
