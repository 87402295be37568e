package unnamed

import com.google.android.gms.ads.rewarded.RewardItem

/**
 * The reward the host grants. Its other role, a property delegate of kotlin-reflect's merged in by
 * the shrinker, is taken out of this build.
 */
class RewardItemImpl(val kind: Int) : RewardItem {
    var rewardAmount: Int = 0

    constructor(amount: Int, kind: Int) : this(kind) {
        this.rewardAmount = amount
    }

    override fun getAmount(): Int = rewardAmount

    override fun getType(): String = ""

}
