/*
 * Runs as a deferred task that logs an ad impression and asks the loader to backfill the same
 * request, with the ad type deciding which of the two happens first.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType

internal class ImpressionTask2(
    private val request: AdRequest2,
    private val loader: AdLoader2,
    private val adConfig: AdConfiguration2,
    private val adType: AdType,
) : () -> Unit {
    override fun invoke() {
        // Interstitial impressions are logged before the backfill request, the other types after it
        if (adType == AdType.INTERSTITIAL) {
            // Because the log comes first, an exception from requestBackfill cannot stop this
            // interstitial impression from being recorded.
            AdEventSender.logEvent(
                adConfig.requestId,
                AdEventType.AD_IMPRESSION,
                adType,
                adConfig.placement.id,
                adConfig.adUnitId,
                adConfig.sdk,
            )
            loader.requestBackfill(request)
        } else {
            // Here the backfill call goes first, so if it throws, no impression is logged.
            loader.requestBackfill(request)
            AdEventSender.logEvent(
                adConfig.requestId,
                AdEventType.AD_IMPRESSION,
                adType,
                adConfig.placement.id,
                adConfig.adUnitId,
                adConfig.sdk,
            )
        }
    }
}
