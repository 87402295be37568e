/*
 * Forwards Facebook Audience Network rewarded interstitial callbacks to the
 * RewardedInterstitialAdWrapper it was built with. The load result goes to the owner's
 * loadCallback. Clicks, impressions, closing and completion go to the owner's listener.
 */
package app.ads

import ads.mediation2.RewardedAdListener2
import app.logging.logAboveWarn
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.RewardedInterstitialAdListener

class RewardedInterstitialListener(
    private val owner: RewardedInterstitialAdWrapper
): RewardedInterstitialAdListener {
    override fun onAdClicked(p0: Ad?) {
        owner.listener?.onAdClicked()
    }

    override fun onAdLoaded(p0: Ad?) {
        // The load callback's return value becomes the owner's listener when it is a
        // RewardedAdListener2, and null otherwise.
        owner.listener = owner.loadCallback.onSuccess(owner) as? RewardedAdListener2
    }

    override fun onError(p0: Ad?, error: AdError) {
        logAboveWarn(205, "Failed to load ad", owner.loadCallback)
    }

    override fun onLoggingImpression(p0: Ad?) {
        owner.listener?.onAdImpression()
    }

    override fun onRewardedInterstitialClosed() {
        owner.listener?.onDismissed()
    }

    override fun onRewardedInterstitialCompleted() {
        // Completion is reported to the listener as the end of the video.
        owner.listener?.onVideoComplete()
    }

}
