/*
 * Holds an AdMob rewarded interstitial ad for AdLoadCallback to fill and relays its full-screen
 * callbacks to the AdEventForwarder attached via setListener. AdLoadCallback sets rewardedAd and
 * listener on load and clears rewardedAd on failure; showAd then needs an Activity. Failures to
 * show are reported to loadCallback as error 202.
 */
package admob

import android.app.Activity
import android.content.Context
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import support.AdFailureLogger
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdEventForwarder
import ads.mediation2.AdResponseHandler
import ads.mediation2.AdWrapper

class RewardedInterstitialWrapper(
    val request: AdConfiguration2,
    val loadCallback: AdResponseHandler
) : FullScreenContentCallback(), AdWrapper {

    var rewardedAd: RewardedInterstitialAd? = null

    // Plain field, so no generated setter clashes with setListener
    @JvmField
    var listener: AdEventForwarder? = null

    override val timeoutMillis: Long = request.ttl

    override val adType: AdType = AdType.REWARDED_INTERSTITIAL

    override val sdk: SDK = SDK.ADMOB

    override var ecpm: Double? = request.eCpm

    override fun setListener(listener: AdEventForwarder) {
        this.listener = listener
    }

    override fun showAd(context: Context) {
        (context as? Activity)?.let {
            rewardedAd?.show(it, RewardedInterstitialListener(this))
        }
            ?: AdFailureLogger.reportFailure(202, "Failed to show ad", loadCallback)
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
        super.onAdClicked()
    }

    /**
     * onVideoComplete follows every dismissal, whether or not a reward was earned.
     */
    override fun onAdDismissedFullScreenContent() {
        listener?.onDismissed()
        listener?.onVideoComplete()
    }

    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
        AdFailureLogger.reportFailure(202, "Failed to show ad", loadCallback)
        super.onAdFailedToShowFullScreenContent(p0)
    }

    override fun onAdImpression() {
        listener?.onAdImpression()
        super.onAdImpression()
    }

    /**
     * Showing the content counts as the video starting for the forwarder.
     */
    override fun onAdShowedFullScreenContent() {
        listener?.onVideoStart()
    }
}
