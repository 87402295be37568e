package ads.listener

import ads.mediation2.AdReward

/**
 * Reports a shown rewarded ad's events to the host's mediation callback.
 */
abstract class RewardedAdListener {
    abstract fun onAdClosed()
    abstract fun onVideoStart()
    abstract fun onVideoComplete()
    abstract fun onAdClicked()
    abstract fun onAdImpression()
    abstract fun onPaidEvent(adUnitId: String, revenue: Double, network: String)
    abstract fun onUserEarnedReward(reward: AdReward)
}
