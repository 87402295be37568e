/*
 * Initializes every configured ad partner after fetching the configuration on the IO dispatcher.
 * Each partner is checked for a known SDK, its enabled flag and a supported minimum version. It
 * then gets an adapter recorded in `sdkMap`, an INIT_REQUEST event, and a `loadAd` started with
 * `async` on the `AdLoader2` scope. Once every load has finished, the results go to
 * `notifyAdapters` on the Main dispatcher. Failures are reported through `throwAndReport`, and
 * cancellation is rethrown.
 */
package ads.mediation2

import android.content.Context
import app.adapter.InitCallback
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

internal suspend fun AdLoader2.initAdapters(
    adapterName: String,
    context: Context,
    debugMode: Boolean,
    callback: InitCallback?
) {
    // Kept outside the loop so the catch blocks can report the partner being handled when a
    // failure happened.
    var sdkType = ""
    var key = ""
    try {
        withContext(Dispatchers.IO) { fetchConfiguration() }
        // A null configuration after fetching ends quietly, with no callback and no event.
        val adConfiguration = adConfiguration ?: return
        val deferred = mutableListOf<Deferred<Any>>()
        adConfiguration.config.adPartners.forEach { partner ->
            val sdk = partner.sdk
            try {
                sdkType = partner.name.toString()
                key = partner.settings.key
                // A partner with no SDK is logged as EXCEPTION and skipped, while the other
                // partners continue.
                if (sdk == null) {
                    val params = buildMap {
                        put("message", "Not able to find SDK type")
                        put("cause", "Ad Partner type not found")
                        put("sdkName", sdkType)
                    }
                    AdLogger.logEvent(
                        adapterName,
                        AdEventType.EXCEPTION,
                        null,
                        null,
                        null,
                        sdk,
                        null,
                        params
                    )
                    return@forEach
                }
                // Disabled or unsupported partners are skipped without logging.
                if (!partner.isEnabled || !AdLoader2.isVersionSupported(partner.minSdkVersion)) return@forEach
                val adapter = AdFormatLoader.create(sdk)
                if (adapter == null) {
                    val params = buildMap {
                        put("message", "Not able to create adapter")
                        put("cause", "Adapter not found in SDK")
                        put("sdkName", sdkType)
                    }
                    AdLogger.logEvent(
                        adapterName,
                        AdEventType.EXCEPTION,
                        null,
                        null,
                        null,
                        sdk,
                        null,
                        params
                    )
                    return@forEach
                }
                // Recorded before loading, so throwAndReport's status list includes it.
                sdkMap[sdk] = adapter
                AdLogger.logEvent(
                    adapterName,
                    AdEventType.INIT_REQUEST,
                    null,
                    null,
                    null,
                    sdk,
                    null,
                    buildMap { put("sdkKey", key) }
                )
                val configuration = MediationConfiguration(
                    id = key,
                    isInitialized = partner.isInitialized,
                    integrationVersion = partner.settings.integrationVersion,
                    fromCustomAdapter = debugMode,
                    contentRating = partner.contentRating
                )
                deferred.add(
                    async {
                        loadAd(adapter, context, configuration, sdk)
                    }
                )
            } catch (e: Throwable) {
                // A failure while setting up one partner returns from initAdapters entirely. Loads
                // already started are then never awaited, and notifyAdapters is not called.
                throwAndReport(e, adapterName, sdkType, key, callback)
                return
            }
        }
        // The first failed load makes awaitAll throw, which lands in the outer catch.
        val results = deferred.awaitAll()
        withContext(Dispatchers.Main) {
            notifyAdapters(callback, results, context, adConfiguration)
        }
    } catch (e: CancellationException) {
        // Rethrown so that cancellation is not logged as an exception.
        throw e
    } catch (e: Throwable) {
        throwAndReport(e, adapterName, sdkType, key, callback)
    }
}

private fun AdLoader2.throwAndReport(
    e: Throwable,
    adapterName: String,
    sdkType: String,
    key: String,
    callback: InitCallback?
) {
    // Lists every SDK in sdkMap to the callback, each flagged true, before logging the error.
    callback?.notifySucceeded(sdkMap.map { (sdk, _) -> AdapterStatus2(sdk.name, true) })
    val params = buildMap {
        put("message", e.message ?: "")
        put("cause", e.cause.toString())
        // Only the first 200 characters of the trace are kept, and a missing cause is recorded as
        // "null".
        put("stackTrace", e.stackTraceToString().take(200))
        put("sdkKey", key)
        put("sdkName", sdkType)
    }
    AdLogger.logEvent(
        adapterName,
        AdEventType.EXCEPTION,
        null,
        null,
        null,
        null,
        null,
        params
    )
}
