/*
 * Suspends until the SDK adapter answers a native ad load; the adapter request is logged first,
 * and the response handler gets the floor range, the request, the loader and code 2.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun NativeAdRequest(
    minFloor: Double,
    maxFloor: Double,
    config: AdRequest2,
    controller: AdLoader2,
    sdkAdapter: AdFormatLoader,
    adRequest: AdConfiguration2
) = suspendCancellableCoroutine { continuation ->
    val placementId = adRequest.placement.id
    AdLogger.logEvent(adRequest.requestId, AdEventType.AD_REQUEST_ADAPTER, AdType.NATIVE, placementId, adRequest.adUnitId, adRequest.sdk)
    sdkAdapter.loadNativeAd(
        adRequest,
        AdResponseHandler(continuation, minFloor, maxFloor, adRequest, config, controller, 2)
    )
}
