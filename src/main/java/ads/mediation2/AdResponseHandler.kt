/*
 * Bridges an ad network's load callback into a suspended coroutine. onSuccess resumes the
 * CancellableContinuation with a LoadSuccess wrapping a CacheEntry, onFailure resumes it with a
 * FailureResult, and both log an AD_RESPONSE event through AdLogger. adTypeIndex picks the cast,
 * the logged AdType and, on success, which event forwarder is built around the callbacks
 * registered in registry.pendingPlacements for adUnit. The returned forwarder routes later click,
 * impression and paid events to AdEventTask, impression tasks and AdEventLambda handlers.
 * Resumption happens before logging and before the callbacks lookup, so the waiting coroutine gets
 * its result even when no callbacks are registered.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import ads.gam.GamCustomFormatAd
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation

// adTypeIndex selects the ad format this callback handles.
class AdResponseHandler(
    private val continuation: CancellableContinuation<Any>,
    private val bidPrice: Double,
    private val paidValue: Double,
    private val request: AdConfiguration2,
    private val adUnit: AdRequest2,
    private val registry: AdLoader2,
    private val adTypeIndex: Int
) : AdLoadCallback {
    /**
     * Returns the event forwarder for the loaded ad, or null in four cases: the continuation
     * already completed (indexes 0 and 4 only), adUnit has no pendingPlacements entry, that entry
     * lacks the field the format needs, or the index is unlisted.
     */
    override fun onSuccess(ad: Any): Any? {
        // Both prices from the constructor go into the entry as priorities, and the request time
        // is stamped when the callback runs. ad must be an AdHost, or this cast throws
        // ClassCastException before the continuation is resumed.
        val entry = CacheEntry(
            sdkPriority = bidPrice,
            adTypePriority = paidValue,
            ad = ad as AdHost,
            requestTimeInMs = System.currentTimeMillis(),
            adUnitId = request.adUnitId,
            placement = adUnit.placementId,
            fromHeaderBiddingSdk = request.headersBinding
        )
        // Index to format: 0 APP_OPEN, 1 INTERSTITIAL, 2 NATIVE, 3 NATIVE_CUSTOM, 4 REWARDED, 5
        // REWARDED_INTERSTITIAL, 6 UNIFIED, 7 UNIFIED_AOI. onFailure logs the listed indexes with
        // the same types.
        when (adTypeIndex) {
            0 -> {
                // The cast also acts as a type check: an ad that is not a LoadedAdWrapper throws
                // here, before resume.
                val appOpen = ad as LoadedAdWrapper
                // A success arriving after the continuation completed returns null here, so it
                // neither resumes again, logs, nor builds a forwarder.
                if (continuation.isCompleted) return null
                // Resuming first lets the waiting coroutine proceed before the log call and the
                // pendingPlacements lookup below.
                continuation.resume(LoadSuccess(entry))
                // Looked up by the AdRequest2 key; a missing entry makes the branch return null
                // after logging.
                val callbacks = registry.pendingPlacements[adUnit]
                // Each successful branch logs one AD_RESPONSE event with the request id, placement
                // id, ad unit and sdk, and no error params.
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.APP_OPEN,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                // App open uses the delegate field. The positional arguments are the delegate, a
                // click task, an impression task and AdEventLambda.appOpenEvent.
                return callbacks?.delegate?.let { delegate ->
                    AppOpenEventForwarder(
                        delegate,
                        AdEventTask(request, AdEventType.AD_CLICKED, AdType.APP_OPEN),
                        AdEventTask(request, AdEventType.AD_IMPRESSION, AdType.APP_OPEN),
                        AdEventLambda.appOpenEvent
                    )
                }
            }

            // Unlike indexes 0 and 4, this branch resumes without checking isCompleted.
            1 -> {
                val interstitial = ad as InterstitialAdHandle
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.INTERSTITIAL,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                // Interstitial wires the failureLogger field and uses ImpressionTask2 instead of a
                // plain impression AdEventTask. ImpressionTask2 also receives adUnit and registry.
                return callbacks?.failureLogger?.let { logger ->
                    InterstitialEventForwarder(
                        logger,
                        AdEventTask(request, AdEventType.AD_CLICKED, AdType.INTERSTITIAL),
                        ImpressionTask2(adUnit, registry, request, AdType.INTERSTITIAL),
                        AdEventLambda.interstitialEvent
                    )
                }
            }

            2 -> {
                val nativeAd = ad as NativeAd2
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.NATIVE,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                // Unlike indexes 3 and 6, the impression task (the dispatch lambda) receives the
                // loaded native ad itself, not just the request.
                return callbacks?.requestFactory?.let { factory ->
                    NativeEventForwarder(
                        factory,
                        AdEventTask(request, AdEventType.AD_CLICKED, AdType.NATIVE),
                        DispatchLambda(
                            registry,
                            adUnit,
                            request,
                            nativeAd,
                            0
                        ),
                        AdEventLambda.nativeAdEvent
                    )
                }
            }

            // Native custom format shares the requestFactory field and NativeEventForwarder with
            // indexes 2 and 6. Only the AdType and the AdEventLambda handler differ from index 6.
            3 -> {
                val nativeCustom = ad as GamCustomFormatAd
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.NATIVE_CUSTOM,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                return callbacks?.requestFactory?.let { factory ->
                    NativeEventForwarder(
                        factory,
                        AdEventTask(request, AdEventType.AD_CLICKED, AdType.NATIVE_CUSTOM),
                        ImpressionTask2(adUnit, registry, request, AdType.NATIVE_CUSTOM),
                        AdEventLambda.customEvent
                    )
                }
            }

            // Rewarded, like index 0, ignores a success that arrives after the continuation
            // completed.
            4 -> {
                val rewarded = ad as AdWrapper
                if (continuation.isCompleted) return null
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.REWARDED,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                // Maps onto AdEventForwarder's slots: AdEventTask is the click callback,
                // RewardImpressionTask the impression callback, ApplovinCheckAction the dismiss
                // callback and AdEventLambda.rewardedEvent the paid callback. A revenue event for
                // this ad therefore reaches the listener first and then rewardedEvent.
                return callbacks?.listener?.let { listener ->
                    AdEventForwarder(
                        listener,
                        AdEventTask(request, AdEventType.AD_CLICKED, AdType.REWARDED),
                        RewardImpressionTask(rewarded, registry, adUnit, request, MediationType.REWARDED),
                        ApplovinCheckAction(
                            rewarded,
                            registry,
                            adUnit
                        ),
                        AdEventLambda.rewardedEvent
                    )
                }
            }

            // Rewarded interstitial casts to the same AdWrapper as index 4 and builds the same
            // forwarder. It differs in the AdType, the MediationType given to RewardImpressionTask
            // and the paid handler rewardedLoadEvent.
            5 -> {
                val rewardedInterstitial = ad as AdWrapper
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.REWARDED_INTERSTITIAL,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                return callbacks?.listener?.let { listener ->
                    AdEventForwarder(
                        listener,
                        AdEventTask(request, AdEventType.AD_CLICKED, AdType.REWARDED_INTERSTITIAL),
                        RewardImpressionTask(rewardedInterstitial, registry, adUnit, request, MediationType.REWARDED_INTERSTITIAL),
                        ApplovinCheckAction(
                            rewardedInterstitial,
                            registry,
                            adUnit
                        ),
                        AdEventLambda.rewardedLoadEvent
                    )
                }
            }

            // Unified ads must be an AdNetworkAd and reuse the native forwarder with
            // ImpressionTask2 and AdEventLambda.bannerEvent.
            6 -> {
                val unified = ad as AdNetworkAd
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.UNIFIED,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                return callbacks?.requestFactory?.let { factory ->
                    NativeEventForwarder(
                        factory,
                        AdEventTask(request, AdEventType.AD_CLICKED, AdType.UNIFIED),
                        ImpressionTask2(adUnit, registry, request, AdType.UNIFIED),
                        AdEventLambda.bannerEvent
                    )
                }
            }

            // Unified AOI mirrors index 0: a LoadedAdWrapper with the delegate field and two
            // AdEventTasks. It has no isCompleted guard and pairs with
            // AdEventLambda.interstitialFailEvent.
            7 -> {
                val unifiedAoi = ad as LoadedAdWrapper
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.UNIFIED_AOI,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                return callbacks?.delegate?.let { delegate ->
                    AppOpenEventForwarder(
                        delegate,
                        AdEventTask(request, AdEventType.AD_CLICKED, AdType.UNIFIED_AOI),
                        AdEventTask(request, AdEventType.AD_IMPRESSION, AdType.UNIFIED_AOI),
                        AdEventLambda.interstitialFailEvent
                    )
                }
            }

            else -> {
                // Unlisted indexes still resume with the entry but log nothing and return no
                // forwarder.
                continuation.resume(LoadSuccess(entry))
                registry.pendingPlacements[adUnit]
                return null
            }
        }
    }

    /**
     * Resumes the waiting coroutine with a FailureResult and logs AD_RESPONSE with the error's
     * toString under errorLog. The branches differ in AdType and in how the resume is guarded.
     */
    override fun onFailure(error: AdError2) {
        when (adTypeIndex) {
            0 -> {
                // For app open both the resume and the log sit inside the guard, so a failure
                // after completion is neither resumed nor logged.
                if (!continuation.isCompleted) {
                    continuation.resume(FailureResult(error))
                    AdLogger.logEvent(
                        reqId = request.requestId,
                        eventType = AdEventType.AD_RESPONSE,
                        adType = AdType.APP_OPEN,
                        id = request.placement.id,
                        adUnitId = request.adUnitId,
                        sdk = request.sdk,
                        params = buildMap { put("errorLog", error.toString()) }
                    )
                }
            }

            2 -> {
                // As in index 4, a failure to show after the load completed is only logged.
                if (!continuation.isCompleted) {
                    continuation.resume(FailureResult(error))
                }
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.NATIVE,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    params = buildMap { put("errorLog", error.toString()) }
                )
            }

            // Indexes 3, 6 and 7 resume without an isCompleted check and log in every case.
            3 -> {
                continuation.resume(FailureResult(error))
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.NATIVE_CUSTOM,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    params = buildMap { put("errorLog", error.toString()) }
                )
            }

            1 -> {
                // As in index 4, a failure to show after the load completed is only logged.
                if (!continuation.isCompleted) {
                    continuation.resume(FailureResult(error))
                }
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.INTERSTITIAL,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    params = buildMap { put("errorLog", error.toString()) }
                )
            }

            6 -> {
                continuation.resume(FailureResult(error))
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.UNIFIED,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    params = buildMap { put("errorLog", error.toString()) }
                )
            }

            7 -> {
                continuation.resume(FailureResult(error))
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.UNIFIED_AOI,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    params = buildMap { put("errorLog", error.toString()) }
                )
            }

            // Resumes only while the continuation is pending, but logs the failure in every case.
            4 -> {
                if (!continuation.isCompleted) {
                    continuation.resume(FailureResult(error))
                }
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.REWARDED,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    params = buildMap { put("errorLog", error.toString()) }
                )
            }

            else -> {
                // Covers index 5. Any other unlisted index is also logged as
                // REWARDED_INTERSTITIAL.
                // As in index 4, a failure to show after the load completed is only logged.
                if (!continuation.isCompleted) {
                    continuation.resume(FailureResult(error))
                }
                AdLogger.logEvent(
                    reqId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.REWARDED_INTERSTITIAL,
                    id = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    params = buildMap { put("errorLog", error.toString()) }
                )
            }
        }
    }
}
