/*
 * Deferred task for rewarded impressions: it may request a backfill, then logs the impression
 * under an ad type chosen from the mediation type.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK

internal class RewardImpressionTask(
    private val mediation: AdWrapper,
    private val loader: AdLoader2,
    private val request: AdRequest2,
    private val adConfig: AdConfiguration2,

    private val mediationType: MediationType,
) : () -> Unit {
    override fun invoke() {
        // Backfill is requested for every SDK except AppLovin, and the impression is logged in
        // both cases.
        if (mediation.sdk != SDK.APPLOVIN) {
            loader.requestBackfill(request)
        }
        val eventType = AdEventType.AD_IMPRESSION
        // Any mediation type other than REWARDED is logged as REWARDED_INTERSTITIAL.
        val adType =
            if (mediationType == MediationType.REWARDED) AdType.REWARDED else AdType.REWARDED_INTERSTITIAL
        AdEventSender.logEvent(
            adConfig.requestId,
            eventType,
            adType,
            adConfig.placement.id,
            adConfig.adUnitId,
            adConfig.sdk,
        )
    }
}
