/*
 * Wraps a Vungle InterstitialAd for both app-open (mode 0) and interstitial (any other mode)
 * requests. The adapter creates the ad, sets this object as its listener, and loads it directly or
 * via load(adm). onAdLoaded hands this wrapper to the response handler and keeps the returned
 * bridge for lifecycle events. showAd plays only from an Activity. The mode decides where failures
 * go: app open sends show failures to the bridge's renderer callback, interstitial sends them to
 * the response handler.
 */
package adapter

import android.app.Activity
import android.content.Context
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdListenerBridge
import ads.mediation2.AdResponseHandler
import ads.mediation2.LoadedAdWrapper
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdError
import com.vungle.ads.BaseAd
import com.vungle.ads.InterstitialAd
import com.vungle.ads.InterstitialAdListener
import com.vungle.ads.VungleError
import support.AdFailureLogger

/**
 * Interstitial and App Open ad listener.
 *
 * Same listener used for both interstitial and app open formats.
 *
 * @property interstitialAd The loaded interstitial ad
 * @property request Ad configuration
 * @property listener Response handler
 * @property mode 0 for app open, any other value for interstitial
 * @property ecpm Ad price
 * @property callback Bridge for ad lifecycle callbacks
 */
internal class InterstitialListener(private val request: AdConfiguration2, private val listener: AdResponseHandler, private val mode: Int) : InterstitialAdListener, LoadedAdWrapper, LiftoffBidAd {

    var interstitialAd: InterstitialAd? = null
    override var ecpm: Double? = null
    /**
     * Set from onSuccess's result or by setListener; while null, click, impression, open and close
     * events are dropped.
     */
    var callback: AdListenerBridge? = null

    override val loadCallback get() = listener

    override val timeoutMillis: Long get() {
        return request.ttl
    }

    override fun showAd(context: Context) {
        when (mode) {
            0 -> {
                if (context is Activity) {
                    // If the ad is null or canPlayAd is false, nothing is played and no failure is
                    // reported.
                    if (interstitialAd?.canPlayAd() == true) {
                        interstitialAd?.play(context)
                    }
                } else {
                    callback?.let {
                        // Uses the Google Mobile Ads AdError with code 101 and an empty domain;
                        // nothing is sent if callback or its renderer's adCallback is null.
                        it.renderer.adCallback?.onAdFailedToShow(
                            AdError(
                                101,
                                "Activity context is required",
                                ""
                            )
                        )
                    }
                }
            }
            else -> {
                if (context is Activity) {
                    if (interstitialAd?.canPlayAd() == true) {
                        interstitialAd?.play(context)
                    }
                } else {
                    // Interstitial mode reports through AdFailureLogger to the response handler
                    // instead of a renderer.
                    AdFailureLogger.reportFailure(
                        101,
                        "Activity context is required",
                        listener as AdResponseHandler
                    )
                }
            }
        }
    }

    override fun onAdClicked(ad: BaseAd) {
        callback?.onAdClicked()
    }

    override fun onAdEnd(ad: BaseAd) {
        when (mode) {
            0 -> {
                // App open detaches the listener before reporting the close, so later events from
                // this ad are ignored; interstitial mode keeps the listener.
                interstitialAd?.adListener = null
                callback?.onAdClosed()
            }
            else -> callback?.onAdClosed()
        }
    }

    override fun onAdFailedToLoad(ad: BaseAd, adError: VungleError) {
        val error = AdError2(adError.code, adError.errorMessage)
        (listener as AdResponseHandler).onFailure(error)
    }

    override fun onAdFailedToPlay(ad: BaseAd, adError: VungleError) {
        when (mode) {
            0 -> {
                callback?.let {
                    // In app open mode a play failure is treated as a show failure and forwarded
                    // with the Vungle code and message.
                    it.renderer.adCallback?.onAdFailedToShow(
                        AdError(adError.code, "${adError.errorMessage}", "")
                    )
                }
            }
            else -> {
                // In interstitial mode a play failure reaches the handler the same way a load
                // failure does.
                val error = AdError2(adError.code, adError.errorMessage)
                (listener as AdResponseHandler).onFailure(error)
            }
        }
    }

    override fun onAdImpression(ad: BaseAd) {
        callback?.onAdImpression()
    }

    override fun onAdLeftApplication(ad: BaseAd) {
        // Not used
    }

    override fun onAdLoaded(ad: BaseAd) {
        // Safe cast: a result that is not an AdListenerBridge leaves callback null until
        // setListener runs.
        callback = (listener as AdResponseHandler).onSuccess(this) as? AdListenerBridge
    }

    override fun onAdStart(ad: BaseAd) {
        callback?.onAdOpened()
    }

    override val sdk: SDK get() {
        return SDK.LIFTOFF
    }

    override fun setListener(bridge: AdListenerBridge) {
        callback = bridge
    }

    override val adType: AdType get() {
        // For example, load passes mode 1, which gives UNIFIED_AOI, while loadAppOpenAd passes 0,
        // which gives APP_OPEN.
        return when (mode) {
            0 -> AdType.APP_OPEN
            else -> AdType.UNIFIED_AOI
        }
    }

    override fun load(adm: String?) {
        // Loads with the bid markup; if interstitialAd was never set, this does nothing.
        interstitialAd?.load(adm)
    }
}
