/*
 * Suspends until an adapter load completes. It first logs an AD_REQUEST_ADAPTER event of type
 * UNIFIED_AOI, then hands the configuration and an AdResponseHandler to the format loader. The
 * handler holds the continuation along with the bid and paid values, so load() returns whatever
 * that handler resumes it with.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import kotlinx.coroutines.suspendCancellableCoroutine

internal class LoadAdCoroutine(
    private val adConfiguration: AdConfiguration2,
    private val adRequest: AdRequest2,
    private val bidPrice: Double,
    private val paidValue: Double,
    private val adFormatLoader: AdFormatLoader,
    private val adLoader: AdLoader2,
) {

    suspend fun load(): Any = suspendCancellableCoroutine { continuation ->
        val placementId = adConfiguration.placement.id

        // Request event
        AdLogger.logEvent(
            reqId = adConfiguration.requestId,
            eventType = AdEventType.AD_REQUEST_ADAPTER,
            adType = AdType.UNIFIED_AOI,
            id = placementId,
            adUnitId = adConfiguration.adUnitId,
            sdk = adConfiguration.sdk,

        )

        // Dispatch to specific loader
        val callback = AdResponseHandler(
            continuation = continuation,
            bidPrice = bidPrice,
            paidValue = paidValue,
            request = adConfiguration,
            adUnit = adRequest,
            registry = adLoader,
            adTypeIndex = 7,
        )

        // The coroutine stays suspended until the handler resumes it. If the caller is cancelled
        // first, the suspension ends with CancellationException.
        adFormatLoader.load(adConfiguration, callback)
    }
}
