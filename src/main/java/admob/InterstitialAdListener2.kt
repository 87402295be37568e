/*
 * Receives an interstitial load result from the SDK and then acts as the handle the caller uses to
 * show the ad. On success it stores the ad and makes paid events update adConfig.eCpm. It then
 * passes itself to onSuccess and installs a FullScreenCallbackDispatcher. A failed load reaches
 * the load callback as an AdError2.
 */
package admob

import android.app.Activity
import android.content.Context
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdListenerAdapter
import ads.mediation2.AdResponseHandler
import ads.mediation2.InterstitialAdHandle
import app.ads2.FullScreenCallbackDispatcher
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import support.AdFailureLogger

internal class InterstitialAdListener2(
    val adConfig: AdConfiguration2,
        val loadCallback: AdResponseHandler)
    : InterstitialAdLoadCallback(), InterstitialAdHandle {

    /**
     * This stays unassigned until onAdLoaded runs, so calling showAd before a successful load
     * throws UninitializedPropertyAccessException.
     */
    lateinit var interstitialAd: InterstitialAd
    var showListener: AdListenerAdapter? = null

    override val adType = AdType.INTERSTITIAL
    override val sdk = SDK.ADMOB
    override val timeoutMillis = adConfig.ttl
    override var ecpm = adConfig.eCpm

    override fun setListener(listener: AdListenerAdapter) {
        this.showListener = listener
    }

    override fun onAdLoaded(interstitial: InterstitialAd) {
        super.onAdLoaded(interstitial)
        interstitialAd = interstitial

        interstitialAd.setOnPaidEventListener {
            adConfig.eCpm = it.valueMicros / 1000.0
        }
        // onSuccess runs before the full-screen callback is installed, so the caller receives the
        // handle first.
        showListener = loadCallback.onSuccess(this) as? AdListenerAdapter

        interstitialAd.fullScreenContentCallback = FullScreenCallbackDispatcher(this, 3)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        loadCallback.onFailure(AdError2(error.code, error.message))
    }

    /**
     * A non-Activity context reports failure code 101 through the load callback, not through the
     * show listener.
     */
    override fun showAd(context: Context) {
        if (context is Activity) {
            interstitialAd.show(context)
        } else {
            AdFailureLogger.reportFailure(
                101,
                "Activity context is required",
                loadCallback
            )
        }
    }
}
