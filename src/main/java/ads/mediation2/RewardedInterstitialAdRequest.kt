/*
 * Suspends until the SDK adapter answers a rewarded interstitial load, after logging the adapter
 * request; the response handler gets the floor range, the request, the loader and code 5.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun RewardedInterstitialAdRequest(minFloor: Double, maxFloor: Double, config: AdRequest2, appAdLoader: AdLoader2, sdkAdapter: AdFormatLoader, adRequest: AdConfiguration2) = suspendCancellableCoroutine { continuation ->
    val placementId = adRequest.placement.id
    AdLogger.logEvent(adRequest.requestId, AdEventType.AD_REQUEST_ADAPTER, AdType.REWARDED_INTERSTITIAL, placementId, adRequest.adUnitId, adRequest.sdk)
    sdkAdapter.loadRewardedInterstitialAd(
        adRequest,
        AdResponseHandler(continuation, minFloor, maxFloor, adRequest, config, appAdLoader, 5)
    )
}
