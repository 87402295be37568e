/*
 * Relays interstitial lifecycle events, received as an AdFailureLogger subclass, to the adCallback
 * of the wrapped ad, with kind choosing which events pass. Each forward casts ad to
 * InterstitialAdWrapper, so ad must be one. Events that arrive while adCallback is still null are
 * dropped by the safe call.
 */
package ads.mediation

import adevents.AdFailureLogger
import com.google.android.gms.ads.mediation.MediationInterstitialAd

// kind 0 forwards every event and logs revenue; kind 1 forwards only clicks and impressions
class AdEventForwarder(val ad: MediationInterstitialAd, val kind: Int) : AdFailureLogger() {

    override fun onAdRevenuePaid(adUnitId: String, revenue: Double, network: String) {
        when (kind) {
            // The revenue becomes its decimal string, e.g. 0.25 becomes "0.25", and is passed to G
            // with the network and ad unit text.
            0 -> com.bumptech.glide.c_2.G(
                revenue.toString(),
                "ad from $network with adunit $adUnitId and revenue"
            )
            else -> {}
        }
    }

    override fun onAdOpened() {
        when (kind) {
            0 -> (ad as InterstitialAdWrapper).adCallback?.onAdOpened()
            else -> {}
        }
    }

    /**
     * Impressions and clicks are forwarded whatever kind is.
     */
    override fun onAdImpression() {
        (ad as InterstitialAdWrapper).adCallback?.reportAdImpression()
    }

    override fun onAdClosed() {
        when (kind) {
            0 -> (ad as InterstitialAdWrapper).adCallback?.onAdClosed()
            else -> {}
        }
    }

    override fun onAdClicked() {
        (ad as InterstitialAdWrapper).adCallback?.reportAdClicked()
    }
}
