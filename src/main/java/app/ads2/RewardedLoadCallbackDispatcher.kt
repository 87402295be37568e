package app.ads2

import admob.RewardedAdListener2
import admob.RewardedAdWrapper
import ads.mediation2.AdEventForwarder
import support.AdFailureLogger
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

// Forwards rewarded load results to the owner type selected by [kind].
class RewardedLoadCallbackDispatcher(
    val target: Any,
    val kind: Int,
) : RewardedAdLoadCallback() {

    /**
     * Only kind 1 stands here: kinds 0 and 2 and the Ad Manager kind are taken out (see the README).
     */
    override fun onAdLoaded(ad: RewardedAd) {
        when (kind) {
            1 -> {
                val wrapper = target as RewardedAdWrapper
                // The ad is stored first because the next line sets the callback through
                // wrapper.rewardedAd. The wrapper serves as its own full-screen callback.
                wrapper.rewardedAd = ad
                ad.onPaidEventListener = RewardedAdListener2(wrapper)
                wrapper.rewardedAd?.fullScreenContentCallback = wrapper
                // If onSuccess returns anything other than an AdEventForwarder, listener becomes
                // null.
                wrapper.listener = wrapper.loadCallback.onSuccess(wrapper) as? AdEventForwarder
            }
        }
    }

    /**
     * For kind 1 the load error's code and text are not passed on. A fixed 201 and message are
     * reported instead.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        when (kind) {
            1 -> {
                val wrapper = target as RewardedAdWrapper
                // The previous ad is cleared so a failed reload leaves no stale ad in the wrapper.
                wrapper.rewardedAd = null
                AdFailureLogger.reportFailure(201, "Failed to load ad", wrapper.loadCallback)
            }
        }
    }
}
