/*
 * Turns one adapter load callback into the result of a suspended loader coroutine, resuming it
 * with LoadSuccess wrapping a CacheEntry or with FailureResult, and logging an AD_RESPONSE event
 * for the request. In kind 0 the continuation's isCompleted state keeps a late callback from
 * resuming again, and a success can also yield an AdEventListener built from the manager's pending
 * session for the placement. In kind 1 the AtomicBoolean decides which callback resumes. The first
 * success or failure to flip it wins, and every callback still logs as BANNER_VIDEO. The price and
 * floorPrice become the entry's sdkPriority and adTypePriority.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import java.io.Serializable
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

/**
 * Passes one adapter load result to a suspended loader coroutine as LoadSuccess or FailureResult.
 * Mode 0 expects an AdHost result and mode 1 a video banner, an AdHost too. Any other result type
 * throws ClassCastException.
 */
class AdLoadContinuation private constructor(
    // 1 when the load is guarded by an AtomicBoolean, 0 when it was created for an AdType
    val kind: Int,
    val adType: Serializable,
    val continuation: CancellableContinuation<AdResult>,
    val price: Double,
    val floorPrice: Double,
    val request: AdRequestContext,
    val placement: AdRequest2,
    val manager: AdLoader2
) : AdLoadCallback {

    /**
     * Kind 1 loads go through here. Whichever callback first flips the flag from false to true
     * resumes the continuation, and later results are only logged.
     */
    constructor(
        loaded: AtomicBoolean,
        continuation: CancellableContinuation<AdResult>,
        price: Double,
        floorPrice: Double,
        request: AdRequestContext,
        placement: AdRequest2,
        manager: AdLoader2
    ) : this(1, loaded, continuation, price, floorPrice, request, placement, manager)

    /**
     * Kind 0 loads go through here. The AdType is kept for logging and for the click and report
     * tasks.
     */
    constructor(
        continuation: CancellableContinuation<AdResult>,
        price: Double,
        floorPrice: Double,
        request: AdRequestContext,
        placement: AdRequest2,
        adType: AdType,
        manager: AdLoader2
    ) : this(0, adType, continuation, price, floorPrice, request, placement, manager)

    /**
     * For kind 0 this returns the AdEventListener when the pending session has events. Every other
     * path returns null.
     */
    override fun onSuccess(result: Any): Any? {
        return when (kind) {
            0 -> {
                val ad = result as AdHost
                if (!continuation.isCompleted) {
                    // The request time is taken when the callback runs, not when the load started.
                    val cacheEntry = CacheEntry(
                        sdkPriority = price,
                        adTypePriority = floorPrice,
                        ad = ad,
                        requestTimeInMs = System.currentTimeMillis(),
                        adUnitId = request.adUnitId,
                        placement = placement.placementName,
                        fromHeaderBiddingSdk = request.headerBiddingEnabled
                    )
                    // The isCompleted check above stops a second resume, which kotlinx coroutines
                    // rejects with IllegalStateException.
                    continuation.resume(LoadSuccess(cacheEntry))

                    AdLogger.logEvent(
                        reqId = request.requestId,
                        eventType = AdEventType.AD_RESPONSE,
                        adType = adType as AdType,
                        id = request.placement.id,
                        adUnitId = request.adUnitId,
                        sdk = request.sdk
                    )

                    // The pending session is looked up by the AdRequest2 of this load. Without a
                    // session or events, no listener is made.
                    val pendingSession = manager.pendingPlacements[placement]
                    val events = pendingSession?.events
                    if (events != null) {
                        // The listener combines an AD_CLICKED event task and a report task for the
                        // loaded ad, both using this load's AdType.
                        AdEventListener(
                            events,
                            AdEventTask(request, AdEventType.AD_CLICKED, adType as AdType),
                            AdReportTask(ad, manager, placement, request, adType as AdType, 0),
                            AdEventLambda.bannerEvent
                        )
                    } else null
                } else null
            }

            else -> {
                val expectedUpdate = result as AdHost
                // Only the first caller sees true. For example, if two adapters answer, the first
                // resumes and the second gets false and skips the resume.
                val isFirstLoad = (adType as AtomicBoolean).compareAndSet(false, true)

                if (isFirstLoad) {
                    val cacheEntry = CacheEntry(
                        sdkPriority = price,
                        adTypePriority = floorPrice,
                        ad = expectedUpdate,
                        requestTimeInMs = System.currentTimeMillis(),
                        adUnitId = request.adUnitId,
                        placement = placement.placementName,
                        fromHeaderBiddingSdk = request.headerBiddingEnabled
                    )
                    continuation.resume(LoadSuccess(cacheEntry))
                }

                // The response is logged even when this result lost the race and did not resume.
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.BANNER_VIDEO,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )

                manager.pendingPlacements[placement]
                null
            }
        }
    }

    /**
     * Failures follow the same two kinds as onSuccess but never return a value.
     */
    override fun onFailure(error: AdError2) {
        when (kind) {
            0 -> {
                if (!continuation.isCompleted) {
                    if (!continuation.isCompleted) {
                        continuation.resume(FailureResult(error))
                    }
                    // Nothing is logged if the continuation had already completed before this
                    // failure arrived.
                    AdLogger.logEvent(
                        reqId = request.requestId,
                        eventType = AdEventType.AD_RESPONSE,
                        adType = adType as AdType,
                        id = request.placement.id,
                        adUnitId = request.adUnitId,
                        sdk = request.sdk,
                        params = buildMap {
                            // The error's string form goes under "errorLog" in the event params.
                            put("errorLog", error.toString())
                        }
                    )
                }
            }

            else -> {
                // This uses the same flag as onSuccess, so a failure arriving after a success
                // neither resumes nor overrides it.
                if ((adType as AtomicBoolean).compareAndSet(false, true)) {
                    continuation.resume(FailureResult(error))
                }
                // This is logged for every failure, whether or not it resumed.
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.BANNER_VIDEO,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    params = buildMap {
                        put("errorLog", error.toString())
                    }
                )
            }
        }
    }
}
