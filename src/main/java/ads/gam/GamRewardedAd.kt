/*
 * Holds one rewarded ad from load through show and turns the SDK's full-screen callbacks into
 * AdEventForwarder events. The inner AdLoadCallback receives the load result, stores the
 * RewardedAd and asks the load handler for a forwarder. showAd later makes this object the
 * full-screen callback and shows the ad with a GamRewardListener.
 */
package ads.gam

import android.app.Activity
import android.content.Context
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEventForwarder
import ads.mediation2.AdResponseHandler
import ads.mediation2.AdWrapper
import support.AdFailureLogger

internal class GamRewardedAd(
    val request: AdConfiguration2,
    val loadCallback: AdResponseHandler
) : FullScreenContentCallback(), AdWrapper {
    override var ecpm: Double? = request.eCpm
    override val sdk: SDK = SDK.GAM
    override val adType: AdType = AdType.REWARDED
    override val timeoutMillis: Long = request.ttl

    var rewardedAd: RewardedAd? = null
    var callback: AdEventForwarder? = null

    override fun setListener(callback: AdEventForwarder) {
        this.callback = callback
    }

    override fun showAd(context: Context) {
        // Both a missing ad and a non-Activity context end in failure 202: the inner let yields
        // null when the context is not an Activity, so the elvis branch runs either way.
        rewardedAd?.let {
            val activity = if (context is Activity) context else null
            activity?.let { a ->
                it.fullScreenContentCallback = this
                it.show(a, GamRewardListener(this))
            }
        } ?: AdFailureLogger.reportFailure(
            code = 202,
            message = "Failed to show ad",
            callback = loadCallback
        )
    }

    override fun onAdDismissedFullScreenContent() {
        // Dismissal reports onDismissed and then onVideoComplete, so completion is signalled on
        // every dismiss.
        callback?.onDismissed()
        callback?.onVideoComplete()
    }

    override fun onAdShowedFullScreenContent() {
        callback?.onVideoStart()
    }

    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
        // Show failures go to the load handler as code 202, not to callback, and the SDK's own
        // error detail is not passed on.
        AdFailureLogger.reportFailure(
            code = 202,
            message = "Failed to show ad",
            callback = loadCallback
        )
        super.onAdFailedToShowFullScreenContent(adError)
    }

    override fun onAdClicked() {
        callback?.onAdClicked()
        super.onAdClicked()
    }

    override fun onAdImpression() {
        callback?.onAdImpression()
        super.onAdImpression()
    }

    inner class AdLoadCallback : RewardedAdLoadCallback() {
        override fun onAdFailedToLoad(adError: LoadAdError) {
            loadCallback.onFailure(AdError2(adError.code, adError.message))
        }

        override fun onAdLoaded(ad: RewardedAd) {
            rewardedAd = ad.apply {
                setOnPaidEventListener(GamRewardListener(this@GamRewardedAd))
            }

            // A handler result that is not an AdEventForwarder becomes null through the safe cast.
            callback = loadCallback.onSuccess(this@GamRewardedAd) as? AdEventForwarder
        }
    }
}
