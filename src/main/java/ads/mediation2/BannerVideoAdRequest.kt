/*
 * Suspends until the SDK adapter answers an adaptive banner load, logging the adapter request
 * first; the continuation callback gets the floor range, the request, the loader and a shared
 * flag.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.concurrent.atomic.AtomicBoolean

internal suspend fun BannerVideoAdRequest(minFloor: Double, maxFloor: Double, config: AdRequest2, appAdLoader: AdLoader2, sdkAdapter: AdFormatLoader, adRequest: AdConfiguration2) = suspendCancellableCoroutine { continuation ->
    val isAlive = AtomicBoolean(false)
    val placementId = adRequest.placement.id
    // Unlike the other formats, this event also carries the whole request object.
    AdLogger.logEvent(adRequest.requestId, AdEventType.AD_REQUEST_ADAPTER, AdType.BANNER_VIDEO, placementId, adRequest.adUnitId, adRequest.sdk, adRequest)
    sdkAdapter.loadAdaptiveBannerAd(
        adRequest,
        AdLoadContinuation(isAlive, continuation, minFloor, maxFloor, adRequest, config, appAdLoader)
    )
}
