package app.callbacks

import android.util.Log
import android.util.Pair
import android.view.View

import androidx.core.view.accessibility.AccessibilityViewCommand

import ads.gam.AppOpenAdLoader
import ads.gam.GamBannerAd
import ads.gam.GamInterstitialAd
import ads.gam.InterstitialAdLoader2
import ads.mediation.AdEventType
import ads.mediation2.AdLogger

import builders.MetricsBuilder

import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.applovin.shadow.okhttp3.Call
import com.applovin.shadow.okhttp3.EventListener
import com.applovin.shadow.okhttp3.internal.Util
import com.chartboost.sdk.impl.l_2
import com.chartboost.sdk.impl.nk
import com.chartboost.sdk.impl.v2_2
import com.chartboost.sdk.view.FullscreenAdActivity
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.ump.ConsentInformation
import com.google.android.ump.FormError
import com.google.firebase.encoders.EncodingException
import com.inmobi.media.d1_2
import com.inmobi.media.e1_2
import com.pubmatic.sdk.common.OpenWrapSDK
import com.uxcam.internals.aa_2
import com.uxcam.internals.gk

import ads2.ConsentCallback

import events.EventParams

import eventstore.CursorCallback
import eventstore.SqliteEventStore
import eventstore.StoreCursorCallback

import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

import logging.TransportLog

import metrics.ClientMetrics
import metrics.DropReason

import pricing.AdPricing

import protocol.LogResponse

import runtime.TransportContext

import scheduling.MetricsUploader
import scheduling.WorkInitializer

import synchronization.CriticalSection

import transport.HttpRequest
import transport.HttpResponse
import transport.TransportBackend

/**
 * Shared callback implementing several listener interfaces; [kind] selects which behaviour
 * applies to [target].
 */
class CallbackDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) : AccessibilityViewCommand,
    OnSuccessListener<Any?>, ConsentInformation.OnConsentInfoUpdateFailureListener,
    aa_2.ac_2, EventListener.Factory, nk.b_2, AppLovinSdk.SdkInitializationListener, OnPaidEventListener,
    CriticalSection<Any?> {
    /**
     * The nullable cast lets a null target through, but a target of another type throws
     * ClassCastException.
     */
    override fun a() {
        FullscreenAdActivity.a(target as l_2?)
    }

    override fun a(pair: Pair<*, *>, value: Long) {
        gk.b(target as gk?, pair, value)
    }

    /**
     * The non-null cast makes a null target throw instead of returning false.
     */
    override fun a(view: View): Boolean {
        return (target as BottomSheetDragHandleView).c()
    }

    /** Posts a gzip-compressed, encoded request and maps the outcome to a response. */
    @Throws(IOException::class)
    fun sendRequest(request: Any?): HttpResponse {
        // Both casts throw ClassCastException if the argument or target is of another type.
        val httpRequest = request as HttpRequest
        val backend = target as TransportBackend
        val url = httpRequest.url
        val tag = "TRuntime." + "CctTransportBackend"
        // Level 4 is Log.INFO, so the message is formatted only when that tag allows info output.
        if (Log.isLoggable(tag, 4)) {
            Log.i(tag, String.format("Making request to: %s", url))
        }
        val connection = httpRequest.url.openConnection() as HttpURLConnection
        connection.connectTimeout = 30000
        connection.readTimeout = backend.readTimeout
        connection.doOutput = true
        // Redirects are not followed, so 301, 302 and 307 reach the caller together with their
        // Location.
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.setRequestProperty("User-Agent", "datatransport/3.3.0 android/")
        // The body below is always gzip-compressed, so this header must stay in step with it.
        connection.setRequestProperty("Content-Encoding", "gzip")
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("Accept-Encoding", "gzip")
        val apiKey = httpRequest.apiKey
        // The key header is sent only when the request carries a key.
        if (apiKey != null) {
            connection.setRequestProperty("X-Goog-Api-Key", apiKey)
        }
        try {
            // The gzip stream closes before the connection stream, which writes the gzip trailer;
            // without that close, the body sent would be cut short.
            connection.outputStream.use { outputStream ->
                GZIPOutputStream(outputStream).use { stream ->
                    backend.dataEncoder.encode(httpRequest.body, BufferedWriter(OutputStreamWriter(stream)))
                }
            }
        } catch (e: ConnectException) {
            // Connection failures come back as a 500 response instead of being thrown.
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResponse(500, null, 0L)
        } catch (e: UnknownHostException) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
            return HttpResponse(500, null, 0L)
        } catch (e: EncodingException) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResponse(400, null, 0L)
        } catch (e: IOException) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
            return HttpResponse(400, null, 0L)
        }
        // Failures from here on are not mapped to a status; they propagate as IOException.
        val responseCode = connection.responseCode
        val statusTag = "TRuntime." + "CctTransportBackend"
        if (Log.isLoggable(statusTag, 4)) {
            Log.i(statusTag, String.format("Status Code: %d", responseCode))
        }
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", connection.getHeaderField("Content-Type"))
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", connection.getHeaderField("Content-Encoding"))
        // Any status other than 200 or a redirect returns with no wait hint, which is 0.
        if (responseCode != 302 && responseCode != 301 && responseCode != 307) {
            if (responseCode != 200) {
                return HttpResponse(responseCode, null, 0L)
            }
            connection.inputStream.use { inputStream ->
                val stream =
                    if ("gzip" == connection.getHeaderField("Content-Encoding")) GZIPInputStream(inputStream) else inputStream
                stream.use {
                    // The server's requested delay before the next request is taken from the JSON
                    // body.
                    val nextRequestMillis =
                        LogResponse.fromJson(BufferedReader(InputStreamReader(stream))).nextRequestWaitMillis
                    return HttpResponse(responseCode, null, nextRequestMillis)
                }
            }
        }
        val location = connection.getHeaderField("Location")
        return HttpResponse(responseCode, URL(location), 0L)
    }

    override fun create(call: Call): EventListener {
        return Util.a(target as EventListener?, call)
    }

    override fun execute(): Any? {
        // The kind set at construction picks which store operation runs.
        when (kind) {
            13 ->
                with((target as MetricsUploader).clientHealthStore as SqliteEventStore) {
                    val database = openDatabase()
                    database.beginTransaction()
                    try {
                        database.compileStatement("DELETE FROM log_event_dropped").execute()
                        // clock.now() is a number, so it is joined into the SQL without quoting.
                        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + clock.now())
                            .execute()
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                    return null
                }
            14 ->
                with(target as SqliteEventStore) {
                    val builder = MetricsBuilder(11, false)
                    builder.window = null
                    builder.entries = ArrayList()
                    builder.totals = null
                    builder.namespace = ""
                    val droppedBySource = HashMap<Any?, Any?>()
                    val database = openDatabase()
                    // The dropped counts are read inside a transaction; if the callback throws,
                    // endTransaction rolls back and nothing is returned.
                    database.beginTransaction()
                    val metrics: ClientMetrics
                    try {
                        metrics = SqliteEventStore.withCursor(
                            database.rawQuery(
                                "SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                                emptyArray(),
                            ),
                            StoreCursorCallback(this, droppedBySource, builder, 2),
                        ) as ClientMetrics
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                    return metrics
                }
            15 -> {
                with(target as SqliteEventStore) {
                    // For example, with now = 1,000,000 ms and maxEventAgeMs = 600,000, events
                    // stamped before 400,000 ms count as too old.
                    val cutoffMillis =
                        clock.now() - config.maxEventAgeMs
                    val database = openDatabase()
                    database.beginTransaction()
                    val deletedEvents: Int
                    try {
                        val args = arrayOf(cutoffMillis.toString())
                        // The count uses the same strict "<" and the same args as the delete
                        // below, so the recorded drops match the rows deleted in this transaction.
                        database.rawQuery(
                            "SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                            args,
                        ).use { cursor ->
                            while (cursor.moveToNext()) {
                                val count = cursor.getInt(0)
                                val backendName = cursor.getString(1)
                                recordDroppedEvent(count, DropReason.MESSAGE_TOO_OLD, backendName)
                            }
                        }
                        deletedEvents =
                            database.delete(
                                "events",
                                "timestamp_ms < ?",
                                args,
                            )
                        database.setTransactionSuccessful()
                    } finally {
                        database.endTransaction()
                    }
                    // This is the number of deleted rows, and 0 when no event is older than the
                    // cutoff.
                    return deletedEvents
                }
            }
            else ->
                with(target as WorkInitializer) {
                    val databaseInstance = (eventStore as SqliteEventStore).openDatabase()
                    databaseInstance.beginTransaction()
                    val contexts: List<*>
                    try {
                        // The join with DISTINCT returns each context once, and only contexts that
                        // still have at least one event.
                        val sql =
                            "SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id"
                        contexts = SqliteEventStore.withCursor(
                            databaseInstance.rawQuery(
                                sql,
                                emptyArray(),
                            ),
                            CursorCallback(0),
                        ) as List<*>
                        databaseInstance.setTransactionSuccessful()
                    } finally {
                        databaseInstance.endTransaction()
                    }
                    // Scheduling runs after endTransaction, so the scheduler is never called while
                    // this transaction is open.
                    @Suppress("UNCHECKED_CAST")
                    for (context in contexts as List<TransportContext>) {
                        scheduler.schedule(context, 1, false)
                    }
                    return null
                }
        }
    }

    /**
     * A consent update failure still completes the callback, and advertising ID use is then turned
     * off for OpenWrap.
     */
    override fun onConsentInfoUpdateFailure(formError: FormError) {
        (target as ConsentCallback).onComplete()
        OpenWrapSDK.allowAdvertisingId(false)
    }

    override fun onPaidEvent(adValue: AdValue) {
        // Kind 9 is the banner, 10 the interstitial, 11 InterstitialAdLoader2, and any other kind
        // AppOpenAdLoader.
        when (kind) {
            9 -> {
                with(target as GamBannerAd) {
                    // Revenue goes to the callback only when one is set; the eCPM event below is
                    // logged either way.
                    callback?.let {
                        it.onRevenue(
                            request.adUnitId,
                            AdPricing.microsToRevenue(adValue.valueMicros.toDouble(), SDK.GAM),
                            "GAM"
                        )
                    }
                    adValue.currencyCode
                    val revenue = AdPricing.microsToRevenue(adValue.valueMicros.toDouble(), SDK.GAM)
                    String.format("%.6f", revenue)
                    adValue.precisionType
                    // The raw micros, currency and precision are logged as strings, not the
                    // converted revenue.
                    val params = EventParams().apply {
                        put("valueMicros", adValue.valueMicros.toString())
                        put("currencyCode", adValue.currencyCode)
                        put("precision", adValue.precisionType.toString())
                    }.build()
                    params.toString()
                    // The banner and interstitial branches fix the ad type and SDK.
                    AdLogger.logEvent(
                        ad = request.requestId,
                        eventType = AdEventType.AD_ECPM,
                        adType = AdType.BANNER,
                        placementId = request.placement.id,
                        adId = request.adUnitId,
                        sdk = SDK.GAM,
                        config = request,
                        baseParams = params,
                    )
                }
            }
            10 -> {
                with(target as GamInterstitialAd) {
                    callback?.let {
                        it.onRevenue(
                            request.adUnitId,
                            AdPricing.microsToRevenue(adValue.valueMicros.toDouble(), SDK.GAM),
                            "GAM"
                        )
                    }
                    val params = EventParams().apply {
                        put("valueMicros", adValue.valueMicros.toString())
                        put("currencyCode", adValue.currencyCode)
                        put("precision", adValue.precisionType.toString())
                    }.build()
                    params.toString()
                    AdLogger.logEvent(
                        ad = request.requestId,
                        eventType = AdEventType.AD_ECPM,
                        adType = AdType.INTERSTITIAL,
                        placementId = request.placement.id,
                        adId = request.adUnitId,
                        sdk = SDK.GAM,
                        config = request,
                        baseParams = params,
                    )
                }
            }
            11 -> {
                with(target as InterstitialAdLoader2) {
                    loadedWrapper?.let {
                        it.onRevenue(
                            config.adUnitId,
                            AdPricing.microsToRevenue(adValue.valueMicros.toDouble(), SDK.GAM),
                            "GAM"
                        )
                    }
                    // Here the ad type and SDK come from the loader's own fields instead of fixed
                    // values.
                    AdLogger.logEvent(
                        ad = config.requestId,
                        eventType = AdEventType.AD_ECPM,
                        adType = adType,
                        placementId = config.placement.id,
                        adId = config.adUnitId,
                        sdk = sdk,
                        config = config,
                        baseParams = EventParams().apply {
                            put("valueMicros", adValue.valueMicros.toString())
                            put("currencyCode", adValue.currencyCode)
                            put("precision", adValue.precisionType.toString())
                        }.build(),
                    )
                }
            }
            else -> {
                // The target must be an AppOpenAdLoader here, or the cast throws.
                with(target as AppOpenAdLoader) {
                    wrapper?.let {
                        it.onRevenue(
                            config.adUnitId,
                            AdPricing.microsToRevenue(adValue.valueMicros.toDouble(), SDK.GAM),
                            "GAM"
                        )
                    }
                    AdLogger.logEvent(
                        ad = config.requestId,
                        eventType = AdEventType.AD_ECPM,
                        adType = adType,
                        placementId = config.placement.id,
                        adId = config.adUnitId,
                        sdk = sdk,
                        config = config,
                        baseParams = EventParams().apply {
                            put("valueMicros", adValue.valueMicros.toString())
                            put("currencyCode", adValue.currencyCode)
                            put("precision", adValue.precisionType.toString())
                        }.build(),
                    )
                }
            }
        }
    }

    override fun onSdkInitialized(config: AppLovinSdkConfiguration) {
        // Initialization only produces a log line at error level; nothing else depends on it here.
        Log.e("admob", "onCreate: ${target as AppLovinSdkInitializationConfiguration?} : $config")
    }

    /**
     * Kind 2 goes to one handler and every other kind to the other; the nullable casts let a null
     * target through.
     */
    override fun onSuccess(result: Any?) {
        when (kind) {
            2 -> e1_2.a(target as d1_2?, result)
            else -> v2_2.a(target as ChartboostCallbackTarget?, result)
        }
    }
}
