/*
 * Adapts a Facebook Audience Network interstitial to InterstitialAdHandle and acts as its own
 * InterstitialAdListener, so SDK callbacks arrive here. A load result goes to loadCallback.
 * Clicks, display, dismissal and impressions go to whichever FullScreenAdListener is held.
 * interstitialAd is lateinit and must be assigned before showAd.
 */
package app.ads

import android.content.Context
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdResponseHandler
import ads.mediation2.FullScreenAdListener
import ads.mediation2.InterstitialAdHandle
import app.logging.logAboveWarn
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener

class InterstitialAdWrapper(
    private val adRequest: AdConfiguration2,
    private val loadCallback: AdResponseHandler
): InterstitialAdHandle, InterstitialAdListener {

    lateinit var interstitialAd: InterstitialAd
    private var adListener: FullScreenAdListener? = null

    override val ttl: Long
        get() = adRequest.ttl

    override fun setListener(listener: FullScreenAdListener?) {
        adListener = listener
    }

    override val sdk: SDK
        get() = SDK.META

    override val adType: AdType
        get() = AdType.INTERSTITIAL

    override val ecpm: Double?
        get() = null

    override fun onAdClicked(p0: Ad?) {
        adListener?.onAdClicked()
    }

    override fun onAdLoaded(p0: Ad?) {
        // On success this wrapper is handed to loadCallback, and the returned value becomes the
        // listener. If that value is not a FullScreenAdListener, the listener is set to null,
        // replacing any listener set earlier.
        adListener = loadCallback.onSuccess(this) as? FullScreenAdListener
    }

    override fun onError(p0: Ad?, p1: AdError?) {
        // A null SDK error still reports a failure, with code 5 and a null message.
        val error = AdError2(p1?.errorCode ?: 5, p1?.errorMessage)
        loadCallback.onFailure(error)
    }

    override fun onInterstitialDismissed(p0: Ad?) {
        adListener?.onDismissed()
    }

    override fun onInterstitialDisplayed(p0: Ad?) {
        adListener?.onShown()
    }

    override fun onLoggingImpression(p0: Ad?) {
        adListener?.onAdImpression()
    }

    override fun showAd(context: Context) {
        when (interstitialAd.show()) {
            false -> logAboveWarn(2, "Failed to show interstitial ad", loadCallback)
            else -> Unit
        }
    }

}
