/*
 * Receives reward and paid events for a RewardedAdWrapper while its ad is shown. Rewards reach the
 * forwarder's inner listener with only the amount; revenue is converted from micros by AdPricing
 * for the owner's SDK and sent through the forwarder. Each paid event is also logged as AD_ECPM
 * with the raw micros, currency and precision, whether or not a forwarder is set.
 */
package admob

import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.OnUserEarnedRewardListener
import com.google.android.gms.ads.rewarded.RewardItem
import ads.mediation2.AdEventType
import ads.mediation2.AdLogger
import ads.mediation2.AdReward
import pricing.AdPricing

class RewardedAdListener2(
    private val owner: RewardedAdWrapper
) : OnUserEarnedRewardListener, OnPaidEventListener {

    override fun onUserEarnedReward(reward: RewardItem) {
        // Dropped silently when either the wrapper's listener or its inner listener is null.
        owner.listener?.listener?.onUserEarnedReward(
            AdReward(reward.amount),
        )
    }

    override fun onPaidEvent(p0: AdValue) {
        owner.listener?.let {
            val rawEcpm = p0.valueMicros.toDouble()
            val convertedEcpm = AdPricing.convertMicros(rawEcpm, owner.sdk)

            it.onRevenuePaid(owner.request.adUnitId, convertedEcpm, owner.sdk.name)
        }

        p0.apply {
            val extras = buildMap {
                put("valueMicros", valueMicros.toString())
                put("currencyCode", currencyCode)
                put("precision", precisionType.toString())
            }

            AdLogger.logEvent(
                reqId = owner.request.requestId,
                eventType = AdEventType.AD_ECPM,
                adType = owner.adType,
                id = owner.request.placement.id,
                adUnitId = owner.request.adUnitId,
                sdk = owner.sdk,
                adConfiguration = owner.request,
                params = extras
            )
        }
    }

}
