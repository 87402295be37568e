/*
 * Suspends until the SDK adapter answers a unified ad load, after logging the adapter request as
 * AdType.UNIFIED; the response handler gets the floor range, the request, the loader and code 6.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun UnifiedAdRequest(minFloor: Double, maxFloor: Double, config: AdRequest2, appAdLoader: AdLoader2, sdkAdapter: AdFormatLoader, adRequest: AdConfiguration2) = suspendCancellableCoroutine { continuation ->
    val placementId = adRequest.placement.id
    AdLogger.logEvent(adRequest.requestId, AdEventType.AD_REQUEST_ADAPTER, AdType.UNIFIED, placementId, adRequest.adUnitId, adRequest.sdk)
    sdkAdapter.loadUnifiedAd(adRequest, AdResponseHandler(continuation, minFloor, maxFloor, adRequest, config, appAdLoader, 6))
}
