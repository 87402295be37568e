package ads.mediation2

/** The reward a rewarded ad granted. */
data class AdReward(val amount: Int)
