/*
 * Forwards reward grants and paid revenue of one rewarded ad to the listener held by its
 * GamRewardedAd, and logs each paid event as AD_ECPM. The owner creates one instance as the
 * paid-event hook at load and another as the reward hook at show.
 */
package ads.gam

import pricing.AdPricing
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import ads.mediation2.AdEventType
import ads.mediation2.AdLogger
import ads.mediation2.AdReward

internal class GamRewardListener(
    private val owner: GamRewardedAd
) : OnUserEarnedRewardListener, OnPaidEventListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // owner.callback is read when the event fires; if it is still null the reward is dropped,
        // and only the amount, not the reward type, is passed on.
        owner.callback?.let { it.listener.onUserEarnedReward(AdReward(rewardItem.amount)) }
    }

    override fun onPaidEvent(adValue: AdValue) {
        owner.callback?.onRevenuePaid(
            owner.request.adUnitId, AdPricing.toRevenue(adValue.valueMicros, SDK.GAM), "GAM"
        )
        val params = buildMap<String, String> {
            put("valueMicros", adValue.valueMicros.toString())
            put("currencyCode", adValue.currencyCode)
            put("precision", adValue.precisionType.toString())
        }
        params.toString()
        AdLogger.logEvent(
            reqId = owner.request.requestId,
            eventType = AdEventType.AD_ECPM,
            adType = AdType.REWARDED,
            id = owner.request.placement.id,
            adUnitId = owner.request.adUnitId,
            sdk = SDK.GAM,
            adConfiguration = owner.request,
            params = params
        )
    }
}
