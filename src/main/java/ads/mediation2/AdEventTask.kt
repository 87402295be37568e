/*
 * Wraps one ad event as a no-argument function so it can run later, passing the configuration's
 * request id, placement id, unit id and SDK to AdEventSender.logEvent.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType

internal class AdEventTask(
    private val adConfig: AdConfiguration2,
    private val eventType: AdEventType,
    private val adType: AdType,

    ) : () -> Unit {
    override fun invoke() {
        return AdEventSender.logEvent(
            adConfig.requestId,
            eventType,
            adType,
            adConfig.placement.id,
            adConfig.adUnitId,
            adConfig.sdk,
        )
    }
}
