/*
 * Forwards reward grants and paid revenue of a RewardedInterstitialWrapper to the listener it
 * holds. Each paid event is also logged as AD_ECPM of type REWARDED_INTERSTITIAL with the raw
 * micros, currency code and precision.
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

internal class GamRewardedInterstitialListener(
    private val owner: RewardedInterstitialWrapper
) : OnUserEarnedRewardListener, OnPaidEventListener {
    override fun onUserEarnedReward(rewardItem: RewardItem) {
        // owner.listener is read when the event fires, so a reward that arrives while it is null
        // is dropped; only the amount is passed on.
        owner.listener?.let { it.listener.onUserEarnedReward(AdReward(rewardItem.amount)) }
    }

    override fun onPaidEvent(adValue: AdValue) {
        // Revenue uses the GAM conversion in AdPricing and the ad unit id of the wrapper's config.
        owner.listener?.onRevenuePaid(
            owner.config.adUnitId, AdPricing.toRevenue(adValue.valueMicros, SDK.GAM), "GAM"
        )
        val params = buildMap<String, String> {
            put("valueMicros", adValue.valueMicros.toString())
            put("currencyCode", adValue.currencyCode)
            put("precision", adValue.precisionType.toString())
        }
        params.toString()
        AdLogger.logEvent(
            reqId = owner.config.requestId,
            eventType = AdEventType.AD_ECPM,
            adType = AdType.REWARDED_INTERSTITIAL,
            id = owner.config.placement.id,
            adUnitId = owner.config.adUnitId,
            sdk = SDK.GAM,
            adConfiguration = owner.config,
            params = params
        )
    }
}
