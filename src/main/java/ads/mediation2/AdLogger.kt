/*
 * Builds one analytics event per ad lifecycle step and either sends it at once or stores it for a
 * periodic background upload. `initialize` must run before `logEvent`. `logEvent` fills the event
 * from the session's device details, then reads the uploader's current logging settings to decide
 * whether the event is kept at all. In batch mode, the first kept event schedules a unique
 * WorkManager job, guarded by an atomic flag on the uploader, and every kept event is persisted in
 * a coroutine launched on the uploader.
 */
package ads.mediation2

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import app.analytics.AnalyticsSession
import app.analytics.EventBatchUploader
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.dorvador.sdk.mediation.analytics.Event
import com.dorvador.sdk.mediation.analytics.worker.EventLoggerWorker
import kotlinx.coroutines.launch
import params.adapterRequestParams

object AdLogger {

    lateinit var analyticsEngine: EventBatchUploader
    lateinit var analyticsHelper: AnalyticsSession

    /** Gives the logger its event store and uploader, and the device's details. */
    fun initialize(engine: EventBatchUploader, helper: AnalyticsSession) {
        analyticsEngine = engine
        analyticsHelper = helper
    }

    /**
     * Property-reference checks let callers test readiness without triggering
     * UninitializedPropertyAccessException.
     */
    fun isInitialized() = ::analyticsEngine.isInitialized && ::analyticsHelper.isInitialized

    /**
     * The lambda is invoked right here, so the message string is built on every call.
     */
    fun d(message: () -> String) = Logger2.log(message())

    fun logEvent(
        reqId: String,
        eventType: AdEventType,
        adType: AdType? = null,
        id: String? = null,
        adUnitId: String? = null,
        sdk: SDK? = null,
        adConfiguration: AdConfiguration2? = null,
        params: Map<String, Any> = emptyMap()
    ) {
        // Throws IllegalStateException with this message if either field is still unset.
        check(isInitialized()) { "AdLogger is not initialized. Call AdLogger.initialize() first." }
        // The copy keeps the caller's key order and leaves the caller's map untouched.
        val allParams = LinkedHashMap<String, Any>(params)
        val sdkName = sdk?.name ?: ""
        // Adapter requests of GAM and Dorvador carry the request parameters of the ad configuration instead
        val isAdapterRequest =
            (sdkName == "GAM" || sdkName == "DORVADOR") && eventType == AdEventType.AD_REQUEST_ADAPTER
        val deviceInfo = analyticsHelper.deviceInfo

        // Null adType, id and adUnitId become empty strings. For the adapter-request case the
        // params slot comes from adConfiguration and its extras, and is null when no
        // adConfiguration is passed, so the caller's params are not used. Custom fields are
        // attached only to AD_IMPRESSION. A non-empty advertisingIdOverride replaces
        // getAdvertisingId().
        val eventDetails = Event(
            app.analytics.AdvertisingIdHolder.sessionId,
            deviceInfo.deviceId,
            analyticsHelper.context.packageName,
            "2.1.2",
            reqId,
            eventType,
            System.currentTimeMillis(),
            if (isAdapterRequest) adConfiguration?.let { adapterRequestParams(it, it.extras) } else allParams,
            adType?.name ?: "",
            id ?: "",
            adUnitId ?: "",
            sdkName,
            System.getProperty("http.agent") ?: "",
            currentNetworkType(analyticsHelper.context),
            if (deviceInfo.advertisingIdOverride.isNotEmpty()) deviceInfo.advertisingIdOverride else deviceInfo.getAdvertisingId(),
            deviceInfo.fallbackAdvertisingId,
            if (eventType == AdEventType.AD_IMPRESSION) deviceInfo.customFields else emptyMap(),
        )

        // A null setting or a disabled flag drops the event without any trace.
        val localConfig = analyticsEngine.logging.value
        if (localConfig?.isLogEnabled == true) {
            // Filter based on event type and ad type
            val eventTypeStr = eventDetails.eventType.name
            val adTypeStr = eventDetails.adType
            // An enabledAdEventTypes that is null or empty admits every event type. enabledAdTypes
            // maps an event-type name to its allowed ad types, and a missing map or entry admits
            // all. Example: with {"AD_IMPRESSION": ["NATIVE"]}, a BANNER impression fails, a
            // NATIVE impression passes, and an AD_REQUEST of any ad type passes.
            val pass =
                (localConfig.enabledAdEventTypes.isNullOrEmpty() || localConfig.enabledAdEventTypes?.contains(
                    eventTypeStr
                ) == true) &&
                        (localConfig.enabledAdTypes?.get(eventTypeStr)?.contains(adTypeStr) ?: true)
            if (pass) {
                if (localConfig.uploadImmediately) {
                    // Immediate sending skips both persistence and the background worker.
                    analyticsEngine.batchSender.sendNow(eventDetails)
                } else {
                    // Ensure periodic WorkManager job is running once
                    if (analyticsEngine.scheduled.compareAndSet(false, true)) {
                        val constraints = androidx.work.Constraints.Builder()
                            .setRequiredNetworkType(androidx.work.NetworkType.CONNECTED)
                            .build()

                        // Runs every 15 minutes, starting 10 minutes after enqueue, and only while
                        // a network is connected.
                        val workRequest = androidx.work.PeriodicWorkRequestBuilder<EventLoggerWorker>(
                            15, java.util.concurrent.TimeUnit.MINUTES
                        ).setConstraints(constraints)
                            .setInitialDelay(10, java.util.concurrent.TimeUnit.MINUTES)
                            .build()

                        androidx.work.WorkManager.getInstance(analyticsEngine.context)
                            .enqueueUniquePeriodicWork(
                                "event_logger_worker",
                                androidx.work.ExistingPeriodicWorkPolicy.KEEP,
                                workRequest
                            )
                    }

                    // Persist event for background batch upload
                    analyticsEngine.launch {
                        // Storing is asynchronous, so logEvent returns before the event is
                        // persisted.
                        analyticsEngine.persist(localConfig, eventDetails)
                    }
                }
            }
        }
    }


    /**
     * The first matching transport wins, so a network reporting both Wi-Fi and cellular counts as
     * WIFI. Any exception yields "NONE", the same as having no active network.
     */
    private fun currentNetworkType(context: android.content.Context): String {
        return try {
            val cm = context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val network = cm.activeNetwork ?: return "NONE"
            val capabilities = cm.getNetworkCapabilities(network) ?: return "NONE"
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "WIFI"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "CELLULAR"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ETHERNET"
                else -> "UNKNOWN"
            }
        } catch (e: Throwable) {
            "NONE"
        }
    }
}
