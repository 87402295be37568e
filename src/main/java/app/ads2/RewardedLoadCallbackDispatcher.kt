package app.ads2

import admob.RewardedAdListener2
import admob.RewardedAdWrapper
import adholders.RewardedHolder
import ads.gam.GamRewardListener
import ads.gam.GamRewardedAd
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
     * Kinds 0 and 2 run the same steps for two holder types. The callback hears of the load first,
     * and loadListener only after the ad is stored.
     */
    override fun onAdLoaded(ad: RewardedAd) {
        when (kind) {
            0 -> {
                super.onAdLoaded(ad)
                val holder = target as RewardedCallbackHolder
                holder.callback.onAdLoaded()
                // The show callback is attached before the ad is stored, so any show through the
                // holder already has it.
                ad.fullScreenContentCallback = holder.fullScreenCallback
                holder.adHolder.ad = ad
                holder.loadListener?.onAdLoaded()
            }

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

            2 -> {
                super.onAdLoaded(ad)
                val holder = target as RewardedHolder
                holder.callback.onAdLoaded()
                ad.fullScreenContentCallback = holder.fullScreenCallback
                holder.adHolder.ad = ad
                holder.loadListener?.onAdLoaded()
            }

            else -> {
                val adUnitId = ad.adUnitId
                val wrapper = target as GamRewardedAd
                wrapper.rewardedAd = ad
                ad.onPaidEventListener = GamRewardListener(wrapper)
                wrapper.rewardedAd?.fullScreenContentCallback = wrapper
                wrapper.callback = wrapper.loadCallback.onSuccess(wrapper) as? AdEventForwarder
            }
        }
    }

    /**
     * For kind 1 and the else branch, the load error's code and text are not passed on. A fixed
     * 201 and message are reported instead.
     */
    override fun onAdFailedToLoad(error: LoadAdError) {
        when (kind) {
            0 -> {
                super.onAdFailedToLoad(error)
                (target as RewardedCallbackHolder).callback.onAdFailedToLoad(error.code, error.toString())
            }

            1 -> {
                val wrapper = target as RewardedAdWrapper
                // The previous ad is cleared so a failed reload leaves no stale ad in the wrapper.
                wrapper.rewardedAd = null
                AdFailureLogger.reportLoadFailure(201, "Failed to load ad", wrapper.loadCallback)
            }

            2 -> {
                super.onAdFailedToLoad(error)
                (target as RewardedHolder).callback.onAdFailedToLoad(error.code, error.toString())
            }

            else -> {
                val wrapper = target as GamRewardedAd
                wrapper.rewardedAd = null
                AdFailureLogger.reportFailure(201, "Failed to load ad", wrapper.loadCallback)
            }
        }
    }
}
