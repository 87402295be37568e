/*
 * Loads ads for placements through a mediation waterfall, caches the results in AdCache, and
 * reports through a callback dispatcher. AdLoader2 is its own coroutine scope on the main thread
 * under a SupervisorJob. init brings the remote config up to date before the adapters start.
 * loadAd picks a parallel or sequential strategy, walks a placement's request configurations from
 * highest priority down, and asks requestAds to turn each adapter into a Deferred load result.
 * Successes are cached per placement id and the first one is handed to launchAdRequest through
 * deliverAd, while the backfill and preload paths reuse the same caching loops.
 */
package ads.mediation2

import android.content.Context
import com.dorvador.sdk.mediation.AdConfiguration
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.Placement
import com.dorvador.sdk.mediation.RequestConfiguration
import com.dorvador.sdk.mediation.SDK
import com.dorvador.sdk.mediation.SdkAdapter
import com.dorvador.sdk.mediation.experiments.AdRequestStrategy
import experiment.AdRequestFlowExperiment
import experiment.PreloadExperiment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import metrics.AdRequestStats
import app.adapter.InitCallback
import app.analytics.AnalyticsSession
import app.analytics.EventBatchUploader
import app.fetch.ConfigSource
import com.dorvador.sdk.mediation.amazon.PriceConfig
import kotlinx.coroutines.sync.Mutex
import unnamed.AdCallbackDispatcher
import tracking.RequestIdGenerator
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume

/**
 * context may be null; preloadPlacementAds returns early without it, while AdRequestStats and
 * ConfigSource receive it as it is.
 */
class AdLoader2(
    val context: Context?,
    private val remoteConfiguration: RemoteConfiguration,
    val adConfigurationProvider: AdConfigurationProvider
) : CoroutineScope {
    /**
     * A SupervisorJob keeps sibling launches independent, so a failed preload or load does not
     * cancel the scope or the other children.
     */
    private val scope = SupervisorJob()
    /**
     * Every launch and async without an explicit dispatcher runs on Dispatchers.Main; blocking
     * reads are moved off it with withContext(Dispatchers.IO).
     */
    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.Main

    /**
     * requestAds looks up each adapter's sdk here; an adapter whose sdk has no entry yields no
     * request at all.
     */
    private val sdkLazy by lazy { mutableMapOf<SDK, AdFormatLoader>() }

    /**
     * Read from the provider until a configuration is stored, then kept; later changes in the
     * provider are not picked up.
     */
    private var storedConfiguration: AdConfiguration? = null

    /**
     * Resolved once, on the first request built for SDK.AMAZON or SDK.AMAZON_DIRECT; a null result
     * leaves their price configs null.
     */
    private val priceConfigLazy by lazy { ServiceFactory(this, 1)() as PriceConfig? }

    private val bannerLazy by lazy { null as Map<SDK, AdFormatLoader>? }

    /**
     * Created on first use; loadAd writes the strategy code into its params, and every request
     * built by requestAds carries those params.
     */
    private val statsLazy by lazy { AdRequestStats(context) }

    private val adapterLazy by lazy { null as AdConfiguration? }

    /** The session each host request registered before its load, keyed by the request. */
    val pendingPlacements = LinkedHashMap<AdRequest2, AdSession2>()

    /**
     * Shared by the preload-on-init paths: preloadAdsOnInit reads placements from it and
     * preloadPlacements saves to it.
     */
    val experimentLazy = lazy { PreloadExperiment(context) }

    private val placementMap by lazy { LinkedHashMap<String, List<RequestConfiguration>>() }

    /**
     * Created on first access through getPreloadLazy.
     */
    private val preloadLazy = lazy { Mutex() }

    /**
     * Holds only the latest showAd job from launchAdRequest; awaitRequestJob and cancelJob act on
     * that one.
     */
    var requestJob: Job? = null
    /**
     * Each placement launched by preloadAdsOnInit overwrites this, so it refers only to the last
     * one launched.
     */
    var preloadJob: Job? = null

    /**
     * Passed to each built request as fromCustomAdapter.
     */
    var initialized = false

    /**
     * Asks the provider only while nothing is stored; a null answer is not stored, so the provider
     * is asked again on the next call.
     */
    fun getAdConfiguration(): AdConfiguration? =
        storedConfiguration ?: adConfigurationProvider.getAdConfiguration().also { storedConfiguration = it }

    fun getAdStats(): AdRequestStats = statsLazy

    fun getSdkMap(): Map<SDK, AdFormatLoader> = sdkLazy

    /**
     * One of two backfill triggers: this one fires only when the config enables backfill on
     * impression, and otherwise loadAd backfills right after its own load. Without a configuration
     * nothing is requested.
     */
    fun requestBackfillOnImpression(request: AdRequest) {
        val configuration = getAdConfiguration()
        if (configuration != null && configuration.config.enableBackfillAdRequestOnAdImpression) {
            launch { requestBackfillAd(request) }
        }
    }

    /**
     * Returns at once if no showAd job exists or it has already finished; otherwise suspends until
     * that job completes or is cancelled.
     */
    suspend fun awaitRequestJob() {
        requestJob?.takeIf { it.isActive }?.join()
    }

    /**
     * Suspends until the config is usable: it returns true at once when the stored copy is fresh
     * and from this SDK version, and otherwise returns whatever the store's fetch passes to
     * onComplete.
     */
    suspend fun initRemoteConfig(): Boolean {
        // The store is registered on remoteConfiguration before the read, so the fetch branch
        // below finds it in configRef.
        val store = ConfigSource(context)
        remoteConfiguration.configRef = store
        // Reading the stored config can block, so the read runs on the IO dispatcher before the
        // coroutine suspends on the callback.
        val config = withContext(Dispatchers.IO) { store.getRemoteConfig() }
        return suspendCancellableCoroutine { continuation ->
            val onComplete: (Boolean) -> Unit = { isReady -> continuation.resume(isReady) }
            if (config != null && config.config != null) {
                val json = config.config.toString()
                if (json.isNotEmpty()) {
                    val refreshTime = config.refreshTime
                    val timestamp = config.timestamp
                    // refresh time is given in minutes
                    val refreshInterval = (refreshTime ?: 180) * 60000
                    // A fresh config stored by this SDK version is used as is
                    if (System.currentTimeMillis() - timestamp <= refreshInterval && config.sdkVersion == "2.1.2") {
                        onComplete(true)
                        return@suspendCancellableCoroutine
                    }
                }
            }
            // A stale, missing or empty config falls through to a fetch launched in the store's
            // own scope, and onComplete resumes this coroutine with its result. The retry limit is
            // the stored config's maxFetchRetry, or 3 when it names none.
            remoteConfiguration.configRef?.let { currentStore ->
                val maxFetchRetry = config?.maxFetchRetry ?: 3
                currentStore.launch { currentStore.fetch(context, maxFetchRetry, onComplete) }
            }
        }
    }

    /**
     * Chooses the strategy once per call, runs the waterfall with it, and afterwards backfills at
     * once only when backfill-on-impression is off.
     */
    suspend fun loadAd(request: AdRequest, callback: AdCallbackDispatcher, placement: Placement, sessionId: String) {
        val strategy = getAdRequestStrategy(placement, request)
        val stats = getAdStats()
        val strategyName = strategy.name
        // ACT is updated only when the key already exists: PARALLEL becomes "1", SEQUENTIAL
        // becomes "2", and any other strategy name becomes null.
        if (stats.params.containsKey("ACT")) {
            stats.params["ACT"] = when (strategyName) {
                "PARALLEL" -> "1"
                "SEQUENTIAL" -> "2"
                else -> null
            }
        }
        if (strategy == AdRequestStrategy.SEQUENTIAL) {
            loadAdsSequentially(callback, placement, sessionId, request)
        } else {
            loadAdsInParallel(callback, placement, sessionId, request)
        }
        val configuration = getAdConfiguration()
        if (configuration != null && !configuration.config.enableBackfillAdRequestOnAdImpression) {
            requestBackfillAd(request)
        }
    }

    /**
     * Awaits every adapter of each configuration before moving to the next, caches all successes,
     * and never calls a callback. Adapters missing from preloadEnabledAdapters are skipped inside
     * requestAds, and all configurations share one fresh session id.
     */
    suspend fun preloadAds(request: AdRequest, placement: Placement) {
        val sessionId = RequestIdGenerator.generate()
        val requestConfigurations = placement.requestConfigurations
        // Higher priority comes first, so priorities 5.0 and 2.0 are requested in that order; each
        // configuration's priority also serves as its price floor.
        for (requestConfiguration in requestConfigurations.sortedByDescending { it.priority }) {
            val results = requestAds(
                adapters = requestConfiguration.sdkAdapters,
                type = requestConfiguration.adType,
                priceFloor = requestConfiguration.priority,
                placement = placement,
                sessionId = sessionId,
                request = request,
                isPreload = true
            ).toMutableList().awaitAll()

            // Failures and null results are dropped, and the data of each success is cast to
            // CacheEntry before it joins the placement's queue.
            results.filterIsInstance<LoadSuccess<*>>().forEach { loadSuccess ->
                AdCache.addCachedAd(placement.id, loadSuccess.data as CacheEntry)
            }
        }
        isCached(placement)
    }

    /**
     * Returns without work unless the configuration has the preloadAdOnInit experiment, that
     * experiment is enabled, and the helper yields a non-empty placement map.
     */
    suspend fun preloadAdsOnInit(context: Context, configuration: AdConfiguration?) {
        if (configuration == null) return
        val experiments = configuration.config?.experiments ?: return
        val preloadExperiment = experiments.firstOrNull {
            it.id == "preloadAdOnInitExperiment"
        } ?: return

        val experimentHelper = experimentLazy.value
        val placementConfigurations = if (!preloadExperiment.isEnabled) {
            null
        } else {
            // The helper's placement lookup runs on the IO dispatcher.
            withContext(Dispatchers.IO) { experimentHelper.getPlacements(preloadExperiment) }
        }

        if (placementConfigurations != null) {
            if (placementConfigurations.keys.isEmpty()) return
            // Launches one preload coroutine per placement name, each with the experiment's
            // request configurations in place of the placement's own.
            for ((placementName, requestConfigurations) in placementConfigurations) {
                val request = AdRequest(context, placementName, LinkedHashMap(), null)
                preloadJob = launch {
                    // The configuration is read when the coroutine runs, so a placement missing
                    // from it is skipped without any event.
                    val placement = getAdConfiguration()?.let { findPlacement(it, request.placement) } ?: return@launch
                    preloadAds(request, placement.copy(requestConfigurations = requestConfigurations))
                }
            }
        }
    }

    fun isCached(placement: Placement): Boolean = AdCache.hasCachedAd(placement.id)

    /**
     * Returns the first placement whose id equals placementId, or null when none matches.
     */
    fun findPlacement(configuration: AdConfiguration, placementId: String?): Placement? {
        return configuration.config.placements.firstOrNull {
            it.id == placementId
        }
    }

    // Waits for the first deferred to finish and drops failed ones until one has loaded an ad
    suspend fun awaitFirstLoaded(
        placement: Placement,
        deferreds: MutableList<Deferred<LoadResult?>>,
        onLoaded: suspend () -> Unit
    ) {
        // An empty list ends the recursion, which is how a configuration with no successful
        // adapter finishes without calling onLoaded.
        if (deferreds.isEmpty()) return
        // select resumes with whichever deferred completes first. On a failure it recurses over
        // the others: with three deferreds, if the first to finish fails, the next select races
        // the remaining two.
        select<Unit> {
            deferreds.forEachIndexed { index, deferred ->
                deferred.onAwait { result ->
                    if (result is LoadSuccess<*>) {
                        // The winner is cached before onLoaded runs.
                        AdCache.addCachedAd(placement.id, result.data as CacheEntry)
                        onLoaded()
                    } else {
                        awaitFirstLoaded(
                            placement,
                            deferreds.filterIndexed { i, _ -> i != index }.toMutableList(),
                            onLoaded
                        )
                    }
                }
            }
        }
    }

    /**
     * The backfill event is logged before the configuration lookup, so it is sent even when no
     * configuration or placement is found and nothing is requested.
     */
    suspend fun requestBackfillAd(request: AdRequest) {
        val sessionId = RequestIdGenerator.generate()
        AdEventSender.logEvent(sessionId, AdEventType.AD_REQUEST_BACKFILL, id = request.placement)
        val configuration = getAdConfiguration() ?: return
        val placement = findPlacement(configuration, request.placement) ?: return
        cacheAds(request, placement, sessionId)
    }

    /**
     * Follows the same walk as loadAdsInParallel but without any delivery. Each configuration's
     * adapters run together and are all awaited before the next, lower-priority configuration
     * starts, and every success is cached.
     */
    suspend fun cacheAdsInParallel(request: AdRequest, placement: Placement, sessionId: String) {
        val requestConfigurations = placement.requestConfigurations
        for (requestConfiguration in requestConfigurations.sortedByDescending { it.priority }) {
            val deferredAds = requestAds(
                adapters = requestConfiguration.sdkAdapters,
                type = requestConfiguration.adType,
                priceFloor = requestConfiguration.priority,
                placement = placement,
                sessionId = sessionId,
                request = request,
                headerBidding = requestConfiguration.headerBiddingAdapters
            )

            val loadedAds = deferredAds
                .awaitAll()
                .filterIsInstance<LoadSuccess<*>>()

            loadedAds.forEach { loadSuccess ->
                AdCache.addCachedAd(placement.id, loadSuccess.data as CacheEntry)
            }
        }
    }

    /**
     * Stops after the first cached ad: later configurations are skipped, and within a
     * configuration the later lazy deferreds are never started.
     */
    suspend fun cacheAdsSequentially(request: AdRequest, placement: Placement, sessionId: String) {
        val requestConfigurations = placement.requestConfigurations

        var successfulResponse = false

        for (requestConfiguration in requestConfigurations.sortedByDescending { it.priority }) {
            // Once an ad is cached, every later configuration is passed over without a request.
            if (successfulResponse) continue

            val deferredAds = requestAds(
                adapters = requestConfiguration.sdkAdapters,
                type = requestConfiguration.adType,
                priceFloor = requestConfiguration.priority,
                placement = placement,
                sessionId = sessionId,
                request = request,
                start = CoroutineStart.LAZY,
                headerBidding = requestConfiguration.headerBiddingAdapters
            )

            // Lazily started requests run one after another until one of them loads
            for (deferred in deferredAds.toMutableList()) {
                // await starts the LAZY deferred, so only one adapter's load runs at a time.
                val loadResult = deferred.await()
                if (loadResult is LoadSuccess<*>) {
                    AdCache.addCachedAd(placement.id, loadResult.data as CacheEntry)
                    successfulResponse = true
                    break
                }
            }
        }
    }

    /**
     * AD_CACHED is logged either way, and the event carries an errorLog parameter when the
     * placement's queue is still empty. The check covers the whole queue, so an ad cached before
     * this call also counts.
     */
    suspend fun cacheAds(request: AdRequest, placement: Placement, sessionId: String) {
        if (getAdRequestStrategy(placement, request) == AdRequestStrategy.SEQUENTIAL) {
            cacheAdsSequentially(request, placement, sessionId)
        } else {
            cacheAdsInParallel(request, placement, sessionId)
        }

        if (isCached(placement)) {
            AdEventSender.logEvent(
                sessionId,
                AdEventType.AD_CACHED,
                id = placement.id
            )
        } else {
            AdEventSender.logEvent(
                sessionId,
                AdEventType.AD_CACHED,
                id = placement.id,
                params = buildMap { put("errorLog", "4") }
            )
        }
    }

    /**
     * Switches to Main before launching the show job and returns once that job is launched, not
     * when it finishes; fromRace is passed on as the retry flag.
     */
    suspend fun deliverAd(
        sessionId: String,
        placement: Placement,
        callback: AdCallbackDispatcher,
        request: AdRequest,
        fromRace: Boolean
    ) {
        withContext(Dispatchers.Main) {
            launchAdRequest(sessionId, placement, callback, request, fromRace)
        }
    }

    /**
     * Returns PARALLEL unless the placement carries an adRequestFlowExp experiment whose variant
     * matches an AdRequestStrategy value; an unknown or null variant also falls back to PARALLEL.
     */
    suspend fun getAdRequestStrategy(placement: Placement, request: AdRequest): AdRequestStrategy {
        val experiments = placement.experiments
        val experiment = experiments?.firstOrNull { it.id == "adRequestFlowExp" } ?: return AdRequestStrategy.PARALLEL

        val experimentContext = request.context
        return when (experiment.id) {
            "adRequestFlowExp" -> {
                val fetchedValue = AdRequestFlowExperiment(experimentContext).getVariant(placement.id, experiment)
                AdRequestStrategy.values().firstOrNull { it.value == fetchedValue } ?: AdRequestStrategy.PARALLEL
            }
            else -> throw UnsupportedOperationException()
        }
    }

    /**
     * Saves the map only when the configuration has the preload-on-init experiment; the save runs
     * in a launched coroutine, so this returns before it is done.
     */
    fun preloadPlacements(map: PlacementMap) {
        val preloadExperiment = getAdConfiguration()?.config?.experiments?.firstOrNull {
            it.id == "preloadAdOnInitExperiment"
        } ?: return
        launch { experimentLazy.value.save(preloadExperiment, map) }
    }

    /**
     * Every configuration is requested even after a delivery, so lower priorities still fill the
     * cache. The callback gets at most one delivery, and a failure only when no delivery happened.
     */
    suspend fun loadAdsInParallel(
        callback: AdCallbackDispatcher,
        placement: Placement,
        sessionId: String,
        request: AdRequest
    ) {
        val requestConfigurations = placement.requestConfigurations

        // Also set inside the onLoaded lambda, which select runs inline in this same coroutine.
        var adLoaded = false

        for (requestConfiguration in requestConfigurations.sortedByDescending { it.priority }) {
            val deferredAds = requestAds(
                adapters = requestConfiguration.sdkAdapters,
                type = requestConfiguration.adType,
                priceFloor = requestConfiguration.priority,
                placement = placement,
                sessionId = sessionId,
                request = request,
                headerBidding = requestConfiguration.headerBiddingAdapters
            ).toMutableList()

            // The first loaded ad is delivered right away
            awaitFirstLoaded(placement, deferredAds) {
                // This check keeps a later configuration's first success from delivering a second
                // time.
                if (!adLoaded) {
                    adLoaded = true
                    deliverAd(sessionId, placement, callback, request, true)
                }
            }

            // Waits for the rest of this configuration's adapters, so the next configuration
            // starts only after all of them have finished.
            val loadedAds = deferredAds
                .awaitAll()
                .filterIsInstance<LoadSuccess<*>>()

            loadedAds.forEach { loadSuccess ->
                AdCache.addCachedAd(placement.id, loadSuccess.data as CacheEntry)
            }

            // Covers a configuration whose race produced nothing: any ad in the placement's queue,
            // including one cached before this call, is delivered with fromRace false.
            if (!adLoaded && isCached(placement)) {
                adLoaded = true
                deliverAd(sessionId, placement, callback, request, false)
            }
        }

        // No configuration produced a delivery, so the callback fails with code 3 "No fill" and
        // the response event is logged with an errorLog parameter.
        if (!adLoaded) {
            callback.onLoadFailed(AdError2(3, "No fill"))
            AdEventSender.logEvent(
                sessionId,
                AdEventType.AD_RESPONSE,
                id = placement.id,
                params = buildMap { put("errorLog", "3") }
            )
        }
    }

    /**
     * Builds one Deferred per usable adapter, in descending adapter priority. Skipped adapters add
     * nothing, so the list can be empty or shorter than adapters. Each Deferred uses the given
     * start mode, so LAZY callers decide when each load begins.
     */
    suspend fun requestAds(
        adapters: List<SdkAdapter>,
        type: AdType?,
        priceFloor: Double,
        placement: Placement,
        sessionId: String,
        request: AdRequest,
        isPreload: Boolean = false,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        isHeaderBidding: Boolean = false,
        headerBidding: List<SdkAdapter>? = null
    ): List<Deferred<LoadResult?>> {
        val responses = ArrayList<Deferred<LoadResult?>>()
        for (adapter in adapters.sortedByDescending { it.priority }) {
            // type is checked inside the loop, so a null type throws only when adapters is not
            // empty.
            if (type == null) {
                throw Throwable("Unsupported ad type")
            }
            val deferred: Deferred<LoadResult?>? = run {
                // Preloading only uses the partners enabled for it
                if (isPreload && getAdConfiguration()?.config?.preloadEnabledAdapters?.contains(adapter.sdk) == false) {
                    return@run null
                }

                // With no partner entry, or no minSdkVersion on it, the version check passes.
                val minVersionSupported = getAdConfiguration()?.config?.adPartners?.firstOrNull {
                    it.sdk == adapter.sdk
                }?.minSdkVersion

                if (!isVersionSupported(minVersionSupported)) {
                    return@run null
                }

                // A header-bidding adapter stands for a group whose sub-adapters are requested the
                // same way, marked as header bidding. The group's result is the first success in
                // their priority order once all have finished, or null. A group without
                // sub-adapters falls through to the normal path.
                if (adapter.sdk == SDK.HEADER_BIDDING) {
                    val sdkAdapters = adapter.sdkAdapters
                    if (sdkAdapters != null) {
                        // The start mode is passed on, so lazy bids begin only when awaitAll in
                        // the wrapping async awaits them.
                        val bids = requestAds(
                            sdkAdapters, type, priceFloor, placement, sessionId, request, isPreload, start, true
                        )
                        return@run async { bids.awaitAll().firstOrNull { it is LoadSuccess<*> } }
                    }
                }

                val placementId = placement.id
                val sdk = adapter.sdk
                val adUnitId = adapter.adUnitId

                // An ad of this partner and ad unit is already cached for the placement
                if (AdCache.hasCachedAd(placementId)) {
                    val queue = AdCache.queues[placementId]
                    if (queue != null && queue.isNotEmpty() &&
                        queue.any { it.ad.sdk == sdk && it.ad.adType == type && it.adUnitId == adUnitId }
                    ) {
                        return@run async { null }
                    }
                }

                // Take over a still valid ad with the same ad unit from another placement
                var reusableEntry: CacheEntry? = null
                // The labelled break stops at the first match across all other placements, and
                // iterator.remove takes the entry out of that queue so the same ad is not handed
                // out twice.
                search@ for ((key, queue) in AdCache.queues) {
                    if (key == request.placement) continue
                    val iterator = queue.iterator()
                    while (iterator.hasNext()) {
                        val entry = iterator.next()
                        val ad = entry.ad
                        // An entry is still valid while its timeout exceeds its age: a timeout of
                        // 3,600,000 ms with a request 1,000,000 ms ago leaves 2,600,000 > 0, so it
                        // is reused.
                        if (ad.timeoutMillis - (System.currentTimeMillis() - entry.requestTimeInMs) > 0L && entry.adUnitId == adUnitId) {
                            iterator.remove()
                            reusableEntry = entry
                            break@search
                        }
                    }
                }
                val cachedEntry = reusableEntry
                if (cachedEntry != null) {
                    // The reused entry comes back as a success without contacting the network.
                    return@run async { LoadSuccess(cachedEntry) }
                }

                val nativeFormatId = adapter.nativeCustomFormatId

                // Custom native ads without format ids are requested as plain native ads
                val adType = if (type == AdType.NATIVE_CUSTOM && !nativeFormatId.isNullOrEmpty()) {
                    type
                } else if (type == AdType.NATIVE_CUSTOM) {
                    AdType.NATIVE
                } else {
                    type
                }

                // Each branch builds the request config and starts that format's load on Main with
                // the given start mode; when the sdk has no loader the result is null and the
                // adapter is skipped.
                when (adType) {
                    AdType.BANNER -> getSdkMap()[sdk]?.let { loader ->
                        val adRequest = createAdRequest(sessionId, placement, adapter, request, getAdStats().params, isHeaderBidding)
                        val priority = adapter.priority
                        async(Dispatchers.Main, start) { loadBannerAd(priority, priceFloor, request, loader, adRequest) as LoadResult? }
                    }
                    AdType.BANNER_VIDEO -> getSdkMap()[sdk]?.let { loader ->
                        val adRequest = createAdRequest(sessionId, placement, adapter, request, getAdStats().params, isHeaderBidding)
                        val priority = adapter.priority
                        async(Dispatchers.Main, start) { BannerVideoAdRequest(priority, priceFloor, request, this@AdLoader2, loader, adRequest) as LoadResult? }
                    }
                    AdType.NATIVE -> getSdkMap()[sdk]?.let { loader ->
                        val adRequest = createAdRequest(sessionId, placement, adapter, request, getAdStats().params, isHeaderBidding)
                        val priority = adapter.priority
                        async(Dispatchers.Main, start) { NativeAdRequest(priority, priceFloor, request, this@AdLoader2, loader, adRequest) as LoadResult? }
                    }
                    AdType.INTERSTITIAL -> getSdkMap()[sdk]?.let { loader ->
                        val adRequest = createAdRequest(sessionId, placement, adapter, request, getAdStats().params, isHeaderBidding)
                        val priority = adapter.priority
                        async(Dispatchers.Main, start) { InterstitialRequestCoroutine(priority, priceFloor, request, this@AdLoader2, loader, adRequest).run() as LoadResult? }
                    }
                    AdType.REWARDED -> getSdkMap()[sdk]?.let { loader ->
                        val adRequest = createAdRequest(sessionId, placement, adapter, request, getAdStats().params, isHeaderBidding)
                        val priority = adapter.priority
                        async(Dispatchers.Main, start) { awaitRewardedLoad(priority, priceFloor, request, loader, adRequest) as LoadResult? }
                    }
                    AdType.REWARDED_INTERSTITIAL -> getSdkMap()[sdk]?.let { loader ->
                        val adRequest = createAdRequest(sessionId, placement, adapter, request, getAdStats().params, isHeaderBidding)
                        val priority = adapter.priority
                        async(Dispatchers.Main, start) { RewardedInterstitialAdRequest(priority, priceFloor, request, this@AdLoader2, loader, adRequest) as LoadResult? }
                    }
                    AdType.UNIFIED -> getSdkMap()[sdk]?.let { loader ->
                        val adRequest = createAdRequest(sessionId, placement, adapter, request, getAdStats().params, isHeaderBidding)
                        val priority = adapter.priority
                        async(Dispatchers.Main, start) { UnifiedAdRequest(priority, priceFloor, request, this@AdLoader2, loader, adRequest) as LoadResult? }
                    }
                    AdType.NATIVE_CUSTOM -> getSdkMap()[sdk]?.let { loader ->
                        val adRequest = createAdRequest(sessionId, placement, adapter, request, getAdStats().params, isHeaderBidding)
                        val priority = adapter.priority
                        // Custom native ads go through the loader's own requestAdapter rather than
                        // a separate request class.
                        async(Dispatchers.Main, start) { loader.requestAdapter(priority, priceFloor, request, this@AdLoader2, adRequest) as LoadResult? }
                    }
                    AdType.APP_OPEN -> getSdkMap()[sdk]?.let { loader ->
                        val adRequest = createAdRequest(sessionId, placement, adapter, request, getAdStats().params, isHeaderBidding)
                        val priority = adapter.priority
                        async(Dispatchers.Main, start) { loadAppOpenAd(priority, priceFloor, request, this@AdLoader2, loader, adRequest) as LoadResult? }
                    }
                    AdType.UNIFIED_AOI -> getSdkMap()[sdk]?.let { loader ->
                        val adRequest = createAdRequest(sessionId, placement, adapter, request, getAdStats().params, isHeaderBidding)
                        val priority = adapter.priority
                        async(Dispatchers.Main, start) { LoadAdCoroutine(adRequest, request, priority, priceFloor, loader, this@AdLoader2).load() as LoadResult? }
                    }
                    // No network has a loader for plain video ads.
                    AdType.VIDEO -> null
                }
            }
            if (deferred != null) {
                responses.add(deferred)
            }
        }

        return responses
    }

    /**
     * Runs one adapter at a time and stops at the first success, which is cached and delivered
     * with fromRace false. When nothing succeeds it ends in the same "No fill" failure as the
     * parallel path.
     */
    suspend fun loadAdsSequentially(
        callback: AdCallbackDispatcher,
        placement: Placement,
        sessionId: String,
        request: AdRequest
    ) {
        val requestConfigurations = placement.requestConfigurations

        var adLoaded = false

        for (requestConfiguration in requestConfigurations.sortedByDescending { it.priority }) {
            // After a delivery, the remaining configurations are passed over without any request.
            if (adLoaded) continue

            val deferredAds = requestAds(
                adapters = requestConfiguration.sdkAdapters,
                type = requestConfiguration.adType,
                priceFloor = requestConfiguration.priority,
                placement = placement,
                sessionId = sessionId,
                request = request,
                start = CoroutineStart.LAZY,
                headerBidding = requestConfiguration.headerBiddingAdapters
            )

            for (deferred in deferredAds.toMutableList()) {
                // await starts this lazy load alone; a failure or null moves on to the next
                // adapter in priority order.
                val loadResult = deferred.await()
                if (loadResult is LoadSuccess<*>) {
                    AdCache.addCachedAd(placement.id, loadResult.data as CacheEntry)
                    adLoaded = true
                    deliverAd(sessionId, placement, callback, request, false)
                    break
                }
            }
        }

        if (!adLoaded) {
            callback.onLoadFailed(AdError2(3, "No fill"))
            AdEventSender.logEvent(
                sessionId,
                AdEventType.AD_RESPONSE,
                id = placement.id,
                params = buildMap { put("errorLog", "3") }
            )
        }
    }

    /**
     * Copies the adapter's settings and the host request's settings into one AdConfiguration2 for
     * the network loader.
     */
    fun createAdRequest(
        sessionId: String,
        placement: Placement,
        adapter: SdkAdapter,
        request: AdRequest,
        map: Map<String, String?>,
        isHeaderBidding: Boolean
    ): AdConfiguration2 {
        val adapterName = adapter.sdk
        val requestContext = request.context
        val adUnitId = adapter.adUnitId
        val nativeCustomFormatId = adapter.nativeCustomFormatId
        val sizes = adapter.sizes?.map { MediationAdSize(it.width, it.height, it.id) }
        // ttl arrives in minutes, so a ttl of 30 becomes 1,800,000 ms.
        val ttl = TimeUnit.MINUTES.toMillis(adapter.ttl.toLong())
        val mmPartner = adapter.mmpartner
        // Only SDK.AMAZON_DIRECT and SDK.AMAZON carry price configs; the first such request
        // resolves priceConfigLazy.
        val amazonPriceConfigs = if (adapter.sdk == SDK.AMAZON_DIRECT || adapter.sdk == SDK.AMAZON) priceConfigLazy?.config else null
        val ecpm = adapter.eCPM
        val adSlot = adapter.adSlot
        val minAdDuration = adapter.minAdDuration
        val maxAdDuration = adapter.maxAdDuration
        val enableRefresh = adapter.enableRefresh
        return AdConfiguration2(
            sessionId, placement, adapterName, requestContext, adUnitId, map, adSlot, nativeCustomFormatId,
            minAdDuration, maxAdDuration, sizes, request.contentUrl, request.extras, amazonPriceConfigs,
            request.width, request.keyword, request.height, ttl, mmPartner, isHeaderBidding, ecpm,
            enableRefresh = enableRefresh, fromCustomAdapter = initialized
        )
    }

    /** The loader of each network the config names, once its initialisation has started. */
    internal val sdkMap: MutableMap<SDK, AdFormatLoader> get() = sdkLazy
    /**
     * These are aliases of the same loader map and configuration accessor, for internal callers.
     */
    internal val sdkAdapters get() = sdkMap
    internal val adConfiguration get() = getAdConfiguration()
    /**
     * Returns the same map as pendingPlacements, not a copy.
     */
    val adListeners get() = pendingPlacements

    /**
     * Sets up the event log, then in the loader's scope brings the remote config up to date and
     * starts the loaders of the networks it names; listener hears when they are ready.
     */
    fun init(context: Context, debugMode: Boolean, requestId: String, listener: InitCallback?) {
        // The logger is set up only if it is not yet initialized, so later init calls keep the
        // existing uploader and session.
        if (!AdLogger.isInitialized()) {
            AdLogger.initialize(ServiceFactory(this, 2)() as EventBatchUploader, ServiceFactory(this, 3)() as AnalyticsSession)
        }
        launch {
            // initAdapters starts only after initRemoteConfig resumes, whatever its result.
            initRemoteConfig()
            initAdapters(requestId, context, debugMode, listener)
        }
    }

    /** Reads the stored configuration again. */
    fun fetchConfiguration() {
        // Replaces the stored value unconditionally, so a null from the provider clears it and the
        // next getAdConfiguration asks the provider again.
        storedConfiguration = adConfigurationProvider.getAdConfiguration()
    }

    suspend fun notifyAdapters(callback: InitCallback?, results: List<Any>, context: Context, configuration: AdConfiguration) {
        InitCoroutine(callback, results, this, context, configuration).run()
    }

    suspend fun preloadAdOnInit(context: Context, configuration: AdConfiguration?) = preloadAdsOnInit(context, configuration)

    /** Loads an ad for a host request: from the cache, or through the waterfall. */
    suspend fun loadAd(request: AdRequest2, callback: AdCallbackDispatcher) = AdLoadJob(request, this, callback)

    fun launchAdRequest(requestId: String, placement: Placement, callback: AdCallbackDispatcher, request: AdRequest2, retry: Boolean) {
        // Replaces requestJob with the new showAd job without cancelling the previous one.
        requestJob = launch { showAd(requestId, placement, callback, request, retry) }
    }

    fun cancelJob() {
        requestJob?.cancel()
    }

    /** Runs the waterfall for a request that the cache could not serve. */
    suspend fun internalLoadAd(request: AdRequest2, callback: AdCallbackDispatcher) {
        // Fails with code 2 "Placement not found" when the configuration is missing or has no
        // matching placement; otherwise the waterfall starts with a fresh session id.
        val placement = getAdConfiguration()?.let { findPlacement(it, request.placement) }
            ?: return callback.onLoadFailed(AdError2(2, "Placement not found"))
        loadAd(request, callback, placement, RequestIdGenerator.generate())
    }

    fun requestBackfill(request: AdRequest2) = requestBackfillOnImpression(request)

    fun getPreloadLazy(): Lazy<Mutex> = preloadLazy

    /** Preloads a placement again for the preload experiment. */
    fun preloadPlacementAds(placement: Placement, pending: ArrayList<Job>, onLoaded: AdFetchLambda) {
        // Without a context nothing is launched and pending is left unchanged.
        val request = AdRequest2(context ?: return, placement.id, LinkedHashMap(), null)
        // The launched preload job is added to pending, which the caller owns.
        pending.add(launch { preloadAds(request, placement) })
    }

    /** Counts a view of the ad unit in its placement, for the preload-on-init experiment. */
    fun preloadExperimentAds(key: AdCacheKey) {
        // Nothing is launched when the configuration lacks the preload-on-init experiment.
        val experiment = getAdConfiguration()?.config?.experiments?.firstOrNull { it.id == "preloadAdOnInitExperiment" } ?: return
        launch { ExperimentEnabledCoroutine(this@AdLoader2, key, experiment).run() }
    }

    /** The plain banner's load: the network's banner, through an AdLoadContinuation. */
    private suspend fun loadBannerAd(minFloor: Double, maxFloor: Double, request: AdRequest2, loader: AdFormatLoader, adRequest: AdConfiguration2) =
        suspendCancellableCoroutine { continuation ->
            AdLogger.logEvent(adRequest.requestId, AdEventType.AD_REQUEST_ADAPTER, AdType.BANNER, adRequest.placement.id, adRequest.adUnitId, adRequest.sdk)
            // Suspends until the AdLoadContinuation resumes it with the load result; the adapter
            // priority and the price floor are passed as its two floor values.
            loader.loadBannerAd(adRequest, AdLoadContinuation(continuation, minFloor, maxFloor, adRequest, request, AdType.BANNER, this))
        }

    companion object {
        fun requestBackfill(loader: AdLoader2, request: AdRequest2) = loader.requestBackfill(request)

        /**
         * Performs the same lookup as the member findPlacement, usable without an instance.
         */
        fun findPlacement(configuration: AdConfiguration, placementId: String?) =
            configuration.config.placements.firstOrNull { it.id == placementId }

        fun preloadPlacements(loader: AdLoader2, request: AdRequest2, placement: Placement) {
            // Runs in the given loader's scope, so it inherits that loader's SupervisorJob and
            // Main dispatcher.
            loader.launch { loader.preloadAds(request, placement) }
        }
        fun isVersionSupported(minSdkVersion: String?): Boolean {
            // Underscores are removed before parsing, so "2_1_0" becomes 210; a value that is not
            // an integer after that makes toInt throw.
            val semanticVersion = minSdkVersion?.replace("_", "")?.toInt()
            val semanticStatic = "2.1.2".replace(".", "").toInt()
            // Compares the digits as joined integers against 212: 210 passes and 220 fails, but
            // "2_10_0" becomes 2100 and also fails.
            return (semanticVersion == null || semanticVersion <= semanticStatic)
        }
    }
}
