package unnamed

import ads.AppOpenAdListener
import com.google.android.gms.ads.rewarded.RewardItem
import delegate.ValueDelegate
import holder.ValueHolder

class RewardItemImpl(val kind: Int) : RewardItem, ValueDelegate {
    var rewardAmount: Int = 0

    constructor(amount: Int, kind: Int) : this(kind) {
        this.rewardAmount = amount
    }

    override fun getAmount(): Int = rewardAmount

    /**
     * Uses rewardAmount as an index into values, so ref must be a ValueHolder or the cast throws.
     */
    override fun getValue(ref: Any?, prop: AppOpenAdListener): Any = (ref as ValueHolder).values[rewardAmount]

    override fun getType(): String = ""

}
