/*
 * Suspends until the SDK adapter answers a native content ad load, with handler code 8.
 */
package ads.mediation2

import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun PlacementAdRequest(minFloor: Double, maxFloor: Double, config: AdRequest2, appAdLoader: AdLoader2, sdkAdapter: AdFormatLoader, adRequest: AdConfiguration2) = suspendCancellableCoroutine { continuation ->
    adRequest.contentUrl = config.contentUrl

    sdkAdapter.loadNativeContentAd(
        adRequest,
        AdResponseHandler(continuation, minFloor, maxFloor, adRequest, config, appAdLoader, 8)
    )
}
