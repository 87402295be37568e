/*
 * Suspends until a rewarded load reports back. It logs an adapter-request event first, then starts
 * the adapter's rewarded load with an AdResponseHandler that holds the continuation.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Both timeout values are used only by the handler built below.
 */
internal suspend fun AdLoader2.awaitRewardedLoad(
    loadTimeout: Double,
    minInsufficientWindow: Double,
    request: AdLoadRequest,
    adapter: AdFormatLoader,
    adConfig: AdConfiguration2
): Any = suspendCancellableCoroutine<Any> { cont ->
    AdLogger.logEvent(
        reqId = adConfig.requestId,
        eventType = AdEventType.AD_REQUEST_ADAPTER,
        adType = AdType.REWARDED,
        id = adConfig.mediation.id,
        adUnitId = adConfig.adUnitId,
        sdk = adConfig.sdk
    )
    // The listener resumes the continuation once the adapter reports its result
    adapter.loadRewardedAd(
        adConfig,
        AdResponseHandler(cont, loadTimeout, minInsufficientWindow, adConfig, request, this, 4)
    )
}
