/*
 * Shows a loaded GAM rewarded interstitial and turns its full-screen callbacks into
 * AdEventForwarder events. Showing becomes onVideoStart, and dismissal becomes onDismissed
 * followed by onVideoComplete; clicks and impressions pass straight through. The ad must be placed
 * in rewardedAd before showAd, and rewards go to a GamRewardedInterstitialListener.
 */
package ads.gam

import android.app.Activity
import android.content.Context

import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd

import ads.mediation2.AdConfiguration2
import ads.mediation2.AdEventForwarder
import ads.mediation2.AdResponseHandler
import ads.mediation2.AdWrapper
import support.AdFailureLogger

internal class RewardedInterstitialWrapper(
    val config: AdConfiguration2,
    val callback: AdResponseHandler
) : FullScreenContentCallback(), AdWrapper {

    var rewardedAd: RewardedInterstitialAd? = null

    // Plain field, so no generated setter clashes with setListener
    @JvmField
    var listener: AdEventForwarder? = null
    override var ecpm: Double? = config.eCpm

    override fun setListener(listener: AdEventForwarder) {
        this.listener = listener
    }

    override val timeoutMillis: Long get() = config.ttl

    override val sdk: SDK get() = SDK.GAM

    override val adType: AdType get() = AdType.REWARDED_INTERSTITIAL

    override fun onAdClicked() {
        listener?.onAdClicked()
        super.onAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        listener?.onDismissed();
        listener?.onVideoComplete()
    }

    /**
     * The SDK's own adError is not passed on; failure 202 is reported to callback whatever the
     * cause.
     */
    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        AdFailureLogger.reportFailure(202, "Failed to show ad", this.callback)
        super.onAdFailedToShowFullScreenContent(adError)
    }

    override fun onAdImpression() {
        listener?.onAdImpression()
        super.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener?.onVideoStart()
    }

    override fun showAd(context: Context) {
        // If rewardedAd is null, or the context is not an Activity, the inner let yields null and
        // the elvis reports failure 202; this wrapper becomes the full-screen callback just before
        // show.
        rewardedAd?.let { it ->
            (context as? Activity)?.let { activity ->
                it.fullScreenContentCallback = this
                it.show(activity, GamRewardedInterstitialListener(this))
            }
        } ?: AdFailureLogger.reportFailure(202, "Failed to show ad", callback)
    }
}
