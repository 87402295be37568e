package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import ads.gam.GamCustomFormatAd
import ads.tasks.AdEventLambdaTask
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
     * Resumes the waiting load with the cached entry, logs an AD_RESPONSE event for the format,
     * then returns the event forwarder to attach to the ad. Index to format: 0 APP_OPEN, 1
     * INTERSTITIAL, 2 NATIVE, 3 NATIVE_CUSTOM, 4 REWARDED, 5 REWARDED_INTERSTITIAL, 6 UNIFIED, 7
     * UNIFIED_AOI. Returns null when there is no forwarder to build.
     */
    override fun onSuccess(ad: Any): Any? {
        // Built before the branch so every format caches the same fields. The timestamp is taken
        // when the success arrives, not when the request was made.
        val entry = CacheEntry(
            bidPrice = bidPrice,
            paidValue = paidValue,
            handle = ad,
            timestamp = System.currentTimeMillis(),
            adUnitId = request.adUnitId,
            placementId = adUnit.placementId,
            headersBinding = request.headersBinding
        )
        // Every branch resumes the continuation before it reads the pending callbacks or logs, so
        // the waiting coroutine gets its result first.
        when (adTypeIndex) {
            0 -> {
                val appOpen = ad as LoadedAdWrapper
                // A continuation that was already resumed or cancelled gets no second result. This
                // path returns before logging and before building a forwarder.
                if (continuation.isCompleted) return null
                continuation.resume(LoadSuccess(entry))
                // Looked up after the resume. A missing entry for this ad unit makes the branch
                // return null, though the success is still logged.
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.APP_OPEN,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                // Null unless the pending entry has a delegate. The two AdEventTask codes and the
                // app-open paid lambda are specific to this format.
                return callbacks?.delegate?.let { delegate ->
                    AppOpenEventForwarder(
                        delegate,
                        AdEventTask(request, 3),
                        AdEventTask(request, 5),
                        PaidEventLambdas.appOpen
                    )
                }
            }

            1 -> {
                val interstitial = ad as InterstitialAdHandle
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.INTERSTITIAL,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                // Wraps the pending entry's failureLogger. Impression tracking goes through
                // ImpressionTask2 with variant 0.
                return callbacks?.failureLogger?.let { logger ->
                    InterstitialEventForwarder(
                        logger,
                        AdEventTask(request, 7),
                        ImpressionTask2(adUnit, registry, request, 0),
                        PaidEventLambdas.interstitial
                    )
                }
            }

            2 -> {
                val nativeAd = ad as NativeAd2
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.NATIVE,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                // Unlike indexes 3 and 6, the click task and the dispatch lambda receive the
                // loaded native ad itself, not just the request.
                return callbacks?.requestFactory?.let { factory ->
                    NativeEventForwarder(
                        factory,
                        AdEventLambdaTask(12, request, nativeAd),
                        AdDispatchLambda(
                            registry,
                            adUnit,
                            request,
                            nativeAd,
                            0
                        ),
                        PaidEventLambdas.nativeAd
                    )
                }
            }

            3 -> {
                val nativeCustom = ad as GamCustomFormatAd
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.NATIVE_CUSTOM,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                // Same forwarder shape as index 6, using ImpressionTask2 variant 1 and the
                // custom-format paid lambda.
                return callbacks?.requestFactory?.let { factory ->
                    NativeEventForwarder(
                        factory,
                        AdEventTask(request, 1),
                        ImpressionTask2(adUnit, registry, request, 1),
                        PaidEventLambdas.nativeCustom
                    )
                }
            }

            4 -> {
                val rewarded = ad as AdWrapper
                // Same guard as index 0. A result for an already completed load is dropped.
                if (continuation.isCompleted) return null
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.REWARDED,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                // The rewarded forwarder also takes a dismiss task. The impression and dismiss
                // tasks use variant 0, and index 5 uses variant 1 for the same task types.
                return callbacks?.listener?.let { listener ->
                    AdEventForwarder(
                        listener,
                        AdEventTask(request, 2),
                        RewardImpressionTask(rewarded, registry, adUnit, request, 0),
                        RewardDismissTask(
                            rewarded,
                            registry,
                            adUnit,
                            0
                        ),
                        PaidEventLambdas.rewarded
                    )
                }
            }

            5 -> {
                val rewardedInterstitial = ad as AdWrapper
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.REWARDED_INTERSTITIAL,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                // Shares AdEventForwarder and the reward tasks with index 4, differing only in
                // event code, variant 1 and paid lambda.
                return callbacks?.listener?.let { listener ->
                    AdEventForwarder(
                        listener,
                        AdEventTask(request, 4),
                        RewardImpressionTask(rewardedInterstitial, registry, adUnit, request, 1),
                        RewardDismissTask(
                            rewardedInterstitial,
                            registry,
                            adUnit,
                            1
                        ),
                        PaidEventLambdas.rewardedInterstitial
                    )
                }
            }

            6 -> {
                val unified = ad as AdNetworkAd
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.UNIFIED,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                return callbacks?.requestFactory?.let { factory ->
                    NativeEventForwarder(
                        factory,
                        AdEventTask(request, 6),
                        ImpressionTask2(adUnit, registry, request, 2),
                        PaidEventLambdas.unified
                    )
                }
            }

            7 -> {
                val unifiedAoi = ad as LoadedAdWrapper
                continuation.resume(LoadSuccess(entry))
                val callbacks = registry.pendingPlacements[adUnit]
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.UNIFIED_AOI,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk
                )
                // Same forwarder shape as index 0, with different event codes and the unified AOI
                // paid lambda.
                return callbacks?.delegate?.let { delegate ->
                    AppOpenEventForwarder(
                        delegate,
                        AdEventTask(request, 8),
                        AdEventTask(request, 0),
                        PaidEventLambdas.unifiedAoi
                    )
                }
            }

            else -> {
                // An unlisted index still completes the load with the entry, but nothing is logged
                // and no forwarder is returned.
                continuation.resume(LoadSuccess(entry))
                registry.pendingPlacements[adUnit]
                return null
            }
        }
    }

    /**
     * Resumes the waiting load with a FailureResult and logs the error text under the errorLog
     * key.
     */
    override fun onFailure(error: AdError2) {
        when (adTypeIndex) {
            0 -> {
                // For app open, the guard covers both the resume and the log, so a late failure is
                // neither delivered nor logged.
                if (!continuation.isCompleted) {
                    continuation.resume(FailureResult(error))
                    AdLogger.logEvent(
                        requestId = request.requestId,
                        eventType = AdEventType.AD_RESPONSE,
                        adType = AdType.APP_OPEN,
                        placementId = request.placement.id,
                        adUnitId = request.adUnitId,
                        sdk = request.sdk,
                        extra = buildMap { put("errorLog", error.toString()) }
                    )
                }
            }

            2 -> {
                continuation.resume(FailureResult(error))
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.NATIVE,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    extra = buildMap { put("errorLog", error.toString()) }
                )
            }

            3 -> {
                continuation.resume(FailureResult(error))
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.NATIVE_CUSTOM,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    extra = buildMap { put("errorLog", error.toString()) }
                )
            }

            1 -> {
                continuation.resume(FailureResult(error))
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.INTERSTITIAL,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    extra = buildMap { put("errorLog", error.toString()) }
                )
            }

            6 -> {
                continuation.resume(FailureResult(error))
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.UNIFIED,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    extra = buildMap { put("errorLog", error.toString()) }
                )
            }

            7 -> {
                continuation.resume(FailureResult(error))
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.UNIFIED_AOI,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    extra = buildMap { put("errorLog", error.toString()) }
                )
            }

            4 -> {
                // Only the resume is guarded here. The failure is logged even when the load had
                // already completed.
                if (!continuation.isCompleted) {
                    continuation.resume(FailureResult(error))
                }
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.REWARDED,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    extra = buildMap { put("errorLog", error.toString()) }
                )
            }

            else -> {
                // Covers index 5. Any other unlisted index is also logged as
                // REWARDED_INTERSTITIAL.
                continuation.resume(FailureResult(error))
                AdLogger.logEvent(
                    requestId = request.requestId,
                    eventType = AdEventType.AD_RESPONSE,
                    adType = AdType.REWARDED_INTERSTITIAL,
                    placementId = request.placement.id,
                    adUnitId = request.adUnitId,
                    sdk = request.sdk,
                    extra = buildMap { put("errorLog", error.toString()) }
                )
            }
        }
    }
}
