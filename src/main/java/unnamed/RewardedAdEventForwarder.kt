/*
 * Passes rewarded-ad events from the SDK listener to the host's MediationRewardedAdCallback. That
 * callback is stored on the RewardedAdWrapper passed in as rewardedAd. Each event casts rewardedAd
 * again and does nothing while rewardedCallback is null. Both kind branches act the same, except
 * for the kind given to the reward item. Paid events go only to c_2.G.
 */
package unnamed

import ads.mediation2.AdReward
import com.bumptech.glide.c_2
import com.google.android.gms.ads.mediation.MediationRewardedAd
import ads.listener.RewardedAdListener

class RewardedAdEventForwarder(val rewardedAd: MediationRewardedAd, val kind: Int) : RewardedAdListener()  {
    
    override fun onAdClosed() {
        // If rewardedAd is not a RewardedAdWrapper, this cast throws on every event.
        val wrapper = rewardedAd as RewardedAdWrapper

        when (kind) {
            0 -> wrapper.rewardedCallback?.onAdClosed()
            else -> wrapper.rewardedCallback?.onAdClosed()
        }
    }

    override fun onVideoComplete() {
        val wrapper = rewardedAd as RewardedAdWrapper

        when (kind) {
            0 -> wrapper.rewardedCallback?.onVideoComplete()
            else -> wrapper.rewardedCallback?.onVideoComplete()
        }
    }

    override fun onVideoStart() {
        val wrapper = rewardedAd as RewardedAdWrapper

        when (kind) {
            0 -> wrapper.rewardedCallback?.onVideoStart()
            else -> wrapper.rewardedCallback?.onVideoStart()
        }
    }

    override fun onAdClicked() {
        val wrapper = rewardedAd as RewardedAdWrapper

        when (kind) {
            0 -> wrapper.rewardedCallback?.reportAdClicked()
            else -> wrapper.rewardedCallback?.reportAdClicked()
        }
    }

    override fun onAdImpression() {
        val wrapper = rewardedAd as RewardedAdWrapper

        when (kind) {
            0 -> wrapper.rewardedCallback?.reportAdImpression()
            else -> wrapper.rewardedCallback?.reportAdImpression()
        }
    }

    override fun onPaidEvent(
        adUnitId: String,
        value: Double,
        network: String,
    ) {
        when (kind) {
            // The revenue is turned into a string and passed as the first argument.
            0 -> c_2.G(value.toString(), "ad from $network with adunit $adUnitId and revenue")
            else -> c_2.G(value.toString(), "ad from $network with adunit $adUnitId and revenue")
        }
    }

    override fun onUserEarnedReward(reward: AdReward) {
        val wrapper = rewardedAd as RewardedAdWrapper

        when (kind) {
            // The SDK's amount is copied into a RewardItemImpl tagged with kind 0 or 1, and its
            // getType returns "". For example, an amount of 10 under kind 0 gives
            // RewardItemImpl(0) with rewardAmount 10.
            0 -> if (wrapper.rewardedCallback!= null) wrapper.rewardedCallback!!.onUserEarnedReward(RewardItemImpl(0).also { it.rewardAmount = reward.amount })
            else -> if (wrapper.rewardedCallback!= null) wrapper.rewardedCallback!!.onUserEarnedReward(RewardItemImpl(1).also { it.rewardAmount = reward.amount })
        }
    }
}
