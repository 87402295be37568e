/*
 * Serves a previously cached ad for a placement instead of loading a new one. It takes an entry
 * from the placement's AdCache queue while holding that queue's lock. In that pass it drops
 * expired entries and, when the request names a header-bidding partner, picks a partner entry
 * whose eCPM meets the partner's price bounds. If nothing is usable, it either reports No Fill or
 * starts a regular load in the loader's scope. Otherwise it branches on the concrete ad type,
 * attaches a tracking listener built from the pending placement's callbacks, and hands the ad to
 * the AdCallbackDispatcher.
 */
package ads.mediation2

import ads.gam.GamCustomFormatAd
import ads.mediation.AppOpenAdRenderer
import ads.mediation.InterstitialAdWrapper
import com.dorvador.sdk.mediation.Placement
import kotlinx.coroutines.launch
import unnamed.AdCallbackDispatcher
import unnamed.RewardedAdWrapper

/**
 * An entry taken here is removed from the cache whatever happens next, even when the final branch
 * throws.
 */
suspend fun AdLoader2.showAd(
    requestId: String,
    placement: Placement,
    listener: AdCallbackDispatcher,
    adRequestInfo: AdRequest2,
    retry: Boolean,
) {
    // This is non-null only for requests tied to a header-bidding partner, and it changes both the
    // selection rule below and the result when nothing is found.
    val headerBiddingSdkEnabled = adRequestInfo.headerBiddingSdk
    // The let only scopes the block. The lookup uses placement.id, which must match the key given
    // to addCachedAd, and it yields null when no queue exists for that key.
    val cachedEntry = adRequestInfo.let { request ->
        val key = placement.id
        AdCache.queues[key]?.run {
            // PriorityQueue is not thread-safe. Locking the queue object matches the lock
            // addCachedAd takes, so pruning, removal and insertion cannot interleave.
            synchronized(this) {
                val now = System.currentTimeMillis()
                // A PriorityQueue iterator walks entries in no guaranteed priority order, so
                // pruning and the header-bidding pick follow storage order rather than ranking.
                val iterator = iterator()
                while (iterator.hasNext()) {
                    val next = iterator.next()
                    val expirationTime = next.ad.timeoutMillis
                    val timeSinceCached = now - next.requestTimeInMs
                    // Example: a timeoutMillis of 60,000 and an entry cached 75,000 ms ago give
                    // 60,000 - 75,000 = -15,000, so the entry is removed. An entry cached 10,000
                    // ms ago leaves 50,000 and stays.
                    val remainingTime = expirationTime - timeSinceCached
                    // Zero counts as expired, so an entry is dropped exactly at its deadline.
                    if (remainingTime <= 0L) {
                        iterator.remove()
                        continue
                    }

                    // Only header-bidding entries are judged here. Other entries are skipped and
                    // stay queued, and the first header-bidding entry reached decides the outcome.
                    if (headerBiddingSdkEnabled != null && next.fromHeaderBiddingSdk) {
                        val ecpm = next.ad.ecpm
                        // A null pricing for the partner makes isValidEcpm false, and so does a
                        // null ecpm.
                        val sdkEcpm = AdPricing.forPartner(headerBiddingSdkEnabled)
                        Logger2.log("Ad from header bidding partner exist with eCPM $ecpm and yieldGroupBidPrice is $sdkEcpm")
                        val isValidEcpm = sdkEcpm?.let {
                            // Example with minPrice 1.0 and maxPrice 5.0: an eCPM of 7.0 fails the
                            // range test but passes ecpm >= maxPrice, so it is served.
                            ecpm != null && (ecpm.isWithinRangeInclusive(it.minPrice, it.maxPrice) ||
                                    ecpm >= it.maxPrice)
                        } ?: false

                        if (isValidEcpm) {
                            Logger2.log("Returned header bidding partner exist with eCPM $ecpm ")
                            // Removing through the iterator keeps the queue from being changed
                            // behind the iteration.
                            iterator.remove()
                            return@synchronized next
                        }
                        // A header-bidding entry outside the partner's price range serves nothing
                        return@synchronized null
                    }
                }
                // This is reached only when no header-bidding entry ended the loop. remove() takes
                // the head by the queue's ordering, both when no partner is named and when a
                // partner is named but no partner entry is left.
                if (isEmpty()) null else remove().also { AdLogger.d { "Taking cached ad: ${it.ad.hashCode()}" } }
            }
        }
    }
    // A null here covers a missing queue, an empty or fully expired queue, and a rejected
    // header-bidding entry.
    if (cachedEntry == null) {
        // Partner requests do not fall back to a new load; the caller gets error code 3 with No
        // Fill instead.
        if (adRequestInfo.headerBiddingSdk != null) {
            listener.onLoadFailed(AdError2(3, "No Fill"))
        } else {
            // The AD_CACHED event records the cache miss, with errorLog set to 5, before the
            // fallback load starts.
            AdEventSender.logEvent(
                requestId,
                AdEventType.AD_CACHED,
                null,
                adRequestInfo.placementId,
                placement.id,
                params = buildMap { put("errorLog", "5") }
            )
            // launch runs in the loader's coroutine scope, so showAd returns at once while
            // internalLoadAd runs on its own.
            launch {
                internalLoadAd(
                    adRequestInfo,
                    listener
                )
            }
        }
        return
    }
    val cachedAd = cachedEntry.ad
    // One AdCacheKey is built per served ad and shared by whichever ImpressionTask the branch
    // below creates.
    val eventInfo = AdCacheKey(cachedEntry.adUnitId, placement.id, cachedAd.sdk.name)

    // The video ads of the IMA path are taken out of this build (no loader makes them).
    if (cachedAd is InterstitialAdHandle) {
        // The tracking listener is attached only when a pending placement with a failureLogger
        // exists for this request. Without one, the ad is still handed out, but no listener is set
        // here.
        val info = pendingPlacements[adRequestInfo]
        info?.failureLogger?.let { logger ->
            cachedAd.setListener(
                InterstitialAdListener(
                    logger,
                    ClickTrackingAction(
                        0,
                        adRequestInfo,
                        cachedEntry,
                        cachedAd,
                        requestId
                    ),
                    ImpressionTask(
                        cachedAd,
                        eventInfo,
                        adRequestInfo,
                        this@showAd,
                        cachedEntry,
                        requestId,
                        retry,
                        switchIndex = 0,
                    ),
                    AdEventLambda.interstitialSuccessEvent,
                )
            )
        }

        // Only kinds 3 and 8 hand the ad to an InterstitialAdWrapper, and any other kind leaves
        // the target untouched. The cast throws ClassCastException if the target is of another
        // type.
        when (listener.kind) {
            3 -> {
                Logger2.log("interstitial ad call success with eCPM ${cachedAd.ecpm}")
                val wrapper =
                    (listener.target as InterstitialAdWrapper).apply {
                        loadedAd = cachedAd
                    }
                // onSuccess runs after loadedAd is set, and the callback it returns is kept in
                // adCallback.
                val callback = wrapper.loadCallback.onSuccess(wrapper)

                wrapper.adCallback = callback
            }

            8 -> {
                Logger2.log("interstitial ad call success with eCPM ${cachedAd.ecpm}")
                val wrapper =
                    (listener.target as InterstitialAdWrapper).apply {
                        loadedAd = cachedAd
                    }
                val callback = wrapper.loadCallback.onSuccess(wrapper)
                wrapper.adCallback = callback
            }

            else -> {}
        }
    } else if (cachedAd is BannerAdHandle) {
        val info = pendingPlacements[adRequestInfo]
        // Banner and native branches need the pending placement's requestFactory. The
        // ClickTrackingAction and switchIndex numbers are passed through as given and differ per
        // branch.
        info?.requestFactory?.let { requestFactory ->
            cachedAd.setListener(
                AdEventListener(
                    requestFactory,
                    ClickTrackingAction(
                        1,
                        adRequestInfo,
                        cachedEntry,
                        cachedAd,
                        requestId
                    ),
                    ImpressionTask(
                        cachedAd,
                        eventInfo,
                        adRequestInfo,
                        this@showAd,
                        cachedEntry,
                        requestId,
                        retry,
                        switchIndex = 1,
                    ),
                    AdEventLambda.interstitialCacheEvent
                )
            )
        }
        // The listener is set before the dispatcher is told, so events raised once the caller
        // holds the ad reach the tracking listener.
        listener.onBannerAdLoaded(cachedAd)
    } else if (cachedAd is NativeAd2) {
        val info = pendingPlacements[adRequestInfo]
        info?.requestFactory?.let { requestFactory ->
            cachedAd.setListener(
                AdEventListener(
                    requestFactory,
                    ClickTrackingAction(
                        2,
                        adRequestInfo,
                        cachedEntry,
                        cachedAd,
                        requestId
                    ),
                    ImpressionTask(
                        cachedAd,
                        eventInfo,
                        adRequestInfo,
                        this@showAd,
                        cachedEntry,
                        requestId,
                        retry,
                        switchIndex = 2,
                    ),
                    AdEventLambda.nativeEvent
                )
            )
        }
        listener.onNativeAdLoaded(cachedAd)
    } else if (cachedAd is AdWrapper) {
        val info = pendingPlacements[adRequestInfo]
        // Rewarded listeners also get an ApplovinCheckAction bound to this loader and request, in
        // addition to the click and impression parts.
        info?.rewardedCallback?.let { callback ->
            cachedAd.setListener(
                RewardedAdListener2(
                    callback,
                    ClickTrackingAction(
                        3,
                        adRequestInfo,
                        cachedEntry,
                        cachedAd,
                        requestId
                    ),
                    ImpressionTask(
                        cachedAd,
                        eventInfo,
                        adRequestInfo,
                        this@showAd,
                        cachedEntry,
                        requestId,
                        retry,
                        switchIndex = 3,
                    ),
                    ApplovinCheckAction(cachedAd, this@showAd, adRequestInfo),
                    AdEventLambda.rewardedSuccessEvent
                )
            )
        }

        // Kinds 0 and 5 take the rewarded path, and the returned callback is stored in
        // rewardedCallback rather than adCallback.
        when (listener.kind) {
            0 -> {
                Logger2.log("rewarded ad call success with eCPM ${cachedAd.ecpm}")
                val wrapper =
                    (listener.target as RewardedAdWrapper).apply {
                        loadedAd = cachedAd
                    }
                val callback = wrapper.loadCallback.onSuccess(wrapper)

                wrapper.rewardedCallback = callback
            }

            5 -> {
                Logger2.log("rewarded ad call success with eCPM ${cachedAd.ecpm}")
                val wrapper =
                    (listener.target as RewardedAdWrapper).apply {
                        loadedAd = cachedAd
                    }
                val callback = wrapper.loadCallback.onSuccess(wrapper)
                wrapper.rewardedCallback = callback
            }

            else -> {}
        }
    } else if (cachedAd is AdNetworkAd) {
        // The elvis chain moves on to nativeAd when the previous step yields null, as it does when
        // getBannerHandle() returns null, and then on to customAd. If all three are null, nothing
        // is delivered and no error is raised.
        cachedAd.getBannerHandle()?.let { adView ->
            val info = pendingPlacements[adRequestInfo]
            // Click tracking here gets the banner handle itself rather than cachedAd, while
            // ImpressionTask still gets cachedAd.
            info?.requestFactory?.let { requestFactory ->
                cachedAd.setListener(
                    AdEventListener(
                        requestFactory,
                        ClickTrackingAction(1, adRequestInfo, cachedEntry, adView, requestId),
                        ImpressionTask(
                            cachedAd,
                            eventInfo,
                            adRequestInfo,
                            this@showAd,
                            cachedEntry,
                            requestId,
                            retry,
                            switchIndex = 4,
                        ),
                        AdEventLambda.nativeSuccessEvent
                    )
                )
            }
            listener.onBannerAdLoaded(adView)
        } ?: cachedAd.nativeAd?.let { nativeAd ->
            val info = pendingPlacements[adRequestInfo]
            info?.requestFactory?.let { requestFactory ->
                cachedAd.setListener(
                    AdEventListener(
                        requestFactory,
                        ClickTrackingAction(
                            4,
                            adRequestInfo,
                            cachedEntry,
                            cachedAd,
                            requestId
                        ),
                        ImpressionTask(
                            cachedAd,
                            eventInfo,
                            adRequestInfo,
                            this@showAd,
                            cachedEntry,
                            requestId,
                            retry,
                            switchIndex = 5,
                        ),
                        AdEventLambda.nativeAdSuccessEvent
                    )
                )
            }
            listener.onNativeAdLoaded(nativeAd)
        } ?: cachedAd.customAd?.let { adInfo ->
            val info = pendingPlacements[adRequestInfo]
            info?.requestFactory?.let { requestFactory ->
                cachedAd.setListener(
                    AdEventListener(
                        requestFactory,
                        ClickTrackingAction(
                            6,
                            adRequestInfo,
                            cachedEntry,
                            cachedAd,
                            requestId
                        ),
                        ImpressionTask(
                            cachedAd,
                            eventInfo,
                            adRequestInfo,
                            this@showAd,
                            cachedEntry,
                            requestId,
                            retry,
                            switchIndex = 7,
                        ),
                        AdEventLambda.customFailEvent
                    )
                )
            }
            listener.onCustomAdLoaded(adInfo)
        }
    } else if (cachedAd is GamCustomFormatAd) {
        val info = pendingPlacements[adRequestInfo]
        // GAM custom-format ads reach the dispatcher through onGamCarouselAdLoaded rather than
        // onCustomAdLoaded.
        info?.requestFactory?.let { requestFactory ->
            cachedAd.setListener(
                AdEventListener(
                    requestFactory,
                    ClickTrackingAction(
                        5,
                        adRequestInfo,
                        cachedEntry,
                        cachedAd,
                        requestId
                    ),
                    ImpressionTask(
                        cachedAd,
                        eventInfo,
                        adRequestInfo,
                        this@showAd,
                        cachedEntry,
                        requestId,
                        retry,
                        switchIndex = 6,
                    ),
                    AdEventLambda.customEvent
                )
            )
        }
        listener.onGamCarouselAdLoaded(cachedAd)
    } else if (cachedAd is AppOpenAdHandle) {
        val info = pendingPlacements[adRequestInfo]
        // App-open ads use the placement's delegate instead of requestFactory, and only kind 1
        // delivers them through an AppOpenAdRenderer.
        info?.delegate?.let { adListener ->
            cachedAd.setListener(
                AppOpenAdListener(
                    adListener,
                    ClickTrackingAction(
                        7,
                        adRequestInfo,
                        cachedEntry,
                        cachedAd,
                        requestId
                    ),
                    ImpressionTask(
                        cachedAd,
                        eventInfo,
                        adRequestInfo,
                        this@showAd,
                        cachedEntry,
                        requestId,
                        retry,
                        switchIndex = 8,
                    ),
                    AdEventLambda.appOpenEvent
                )
            )
        }
        when (listener.kind) {
            1 -> {
                Logger2.log("interstitial ad call success with eCPM ${cachedAd.ecpm}")
                val wrapper =
                    (listener.target as AppOpenAdRenderer).apply {
                        ad = cachedAd
                    }
                val callback = wrapper.loadCallback.onSuccess(wrapper)

                wrapper.adCallback = callback
            }

            else -> {}
        }
    } else {
        // This is reached for any other ad class. By now the entry has already been removed from
        // its queue, so it does not go back into the cache.
        throw IllegalStateException("No ad instance found")
    }
}
