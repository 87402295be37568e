/*
 * Collects telemetry events into three queues of JSON objects, one per severity, and posts a
 * queue's contents to a telemetry endpoint. reportEvent logs and serializes an event, appends it
 * to its queue, and flushes that queue once it reaches its threshold or when forceSend is set.
 * forceSendEvents flushes all three queues and is also registered as an app-component callback at
 * construction. sendEvents removes a batch from its queue only after the server reports success,
 * so failed batches stay queued for the next send. Each queue serves as its own lock, and shutdown
 * clears the queues without sending them.
 */
package com.linkedin.audiencenetwork.core.internal.telemetry

import com.linkedin.audiencenetwork.core.CoreService
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService

import e9.a_2

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.jsonObject

import org.json.JSONObject

/**
 * Buffers telemetry events per severity and sends them to the server.
 */
class TelemetryServiceImpl(
    @ModuleType("CORE_MODULE")
    private val logger: Logger,
    coreService: CoreService,
    private val networkService: NetworkService,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    private val lanSdkDataProvider: a_2<LanSdkDataProvider>,
) : TelemetryService {
    /**
     * Each queue keeps events in arrival order. Its initial capacity matches its flush threshold,
     * but ArrayDeque grows past that when failed sends leave events behind.
     */
    private val infoEventsBufferQueue = ArrayDeque<JsonObject>(INFO_EVENTS_BUFFER_THRESHOLD)
    private val warningEventsBufferQueue = ArrayDeque<JsonObject>(WARNING_EVENTS_BUFFER_THRESHOLD)
    private val criticalEventsBufferQueue = ArrayDeque<JsonObject>(CRITICAL_EVENTS_BUFFER_THRESHOLD)

    companion object {
        // reportEvent compares each queue's size to its threshold after appending. For example,
        // the 15th queued INFO event triggers a send, while CRITICAL events go out after only 5.
        private const val INFO_EVENTS_BUFFER_THRESHOLD = 15
        private const val WARNING_EVENTS_BUFFER_THRESHOLD = 10
        private const val CRITICAL_EVENTS_BUFFER_THRESHOLD = 5

        // These values build the POST request in sendEvents: the endpoint path, a method header,
        // an action query parameter, and the two keys of the request body.
        private const val ENDPOINT_NAME = "/lanSdkTelemetryEvents"
        private const val HEADER_FIELD_KEY_METHOD_ACTION = "X-RestLi-Method"
        private const val HEADER_FIELD_VALUE_METHOD_ACTION = "action"
        private const val QUERY_PARAMETER_KEY_ACTION = "action"
        private const val QUERY_PARAMETER_VALUE_ACTION_SUBMIT = "submit"
        private const val QUERY_PARAMETER_KEY_LAN_SDK_CLIENT = "lanSdkClient"
        private const val QUERY_PARAMETER_KEY_EVENTS = "events"
        private const val DEBUG_TAG = "TelemetryServiceImpl"
    }

    init {
        // Every app-component callback from coreService flushes all three queues, whatever their
        // size.
        coreService.addAppComponentCallback {
            forceSendEvents()
        }
    }

    /**
     * Maps the event's severity to the matching logger level. The messages are lambdas, so they
     * are only built if the logger uses them.
     */
    private fun logEvent(
        event: TelemetryEvent,
        forceSend: Boolean,
    ) {
        when (event.severity) {
            TelemetryEventSeverity.INFO -> logger.info(DEBUG_TAG, {
                "reportEvent(forceSend: $forceSend) called for $event"
            })
            TelemetryEventSeverity.WARNING -> logger.warn(DEBUG_TAG, {
                "reportEvent(forceSend: $forceSend) called for $event"
            })
            TelemetryEventSeverity.CRITICAL -> logger.error(DEBUG_TAG, {
                "reportEvent(forceSend: $forceSend) called for $event"
            })
        }
    }

    /**
     * Sends one queue's current contents as a single batch. The queue stays untouched until the
     * server confirms success.
     */
    private fun sendEvents(
        eventsBufferQueue: ArrayDeque<JsonObject>,
    ) {
        // No coroutine is launched and no request is made when the queue is empty at call time.
        if (eventsBufferQueue.isEmpty()) return
        // The queue is read inside the coroutine rather than at call time, so events added
        // before the request is built go into the same batch.
        CoroutineScope(ioCoroutineContext).launch {
            val lanSdkClientInJSONFormat = lanSdkDataProvider.get().getLanSdkClientInJSONFormat()
            // The snapshot is copied under the queue's lock, so events appended while the request
            // is in flight are not part of this batch. sentEvents.toString() turns the list of
            // JsonObjects into JSON array text for the body.
            val sentEvents = synchronized(eventsBufferQueue) { eventsBufferQueue.toList() }

            val httpRequest = HttpRequestGenerator.generate(
                httpMethod = HttpRequest.Method.POST,
                endpointName = ENDPOINT_NAME,
                headerFields = mapOf(
                    HEADER_FIELD_KEY_METHOD_ACTION to HEADER_FIELD_VALUE_METHOD_ACTION,
                ),
                contentType = "application/json",
                queryParameters = mapOf(
                    QUERY_PARAMETER_KEY_ACTION to QUERY_PARAMETER_VALUE_ACTION_SUBMIT,
                ),
                requestBody = mapOf(
                    QUERY_PARAMETER_KEY_LAN_SDK_CLIENT to lanSdkClientInJSONFormat,
                    QUERY_PARAMETER_KEY_EVENTS to sentEvents.toString(),
                ),
                uncaughtExceptionHandler = liUncaughtExceptionHandler,
            )

            // The response is read as a JSONObject, and its content is only logged, never
            // inspected.
            networkService.execute(
                request = httpRequest,
                responseListener = object : HttpResponseListener<JSONObject> {
                    // Nothing is removed on failure, so these events are sent again the next time
                    // this queue is flushed.
                    override fun onFailure(
                        reason: String,
                        httpStatusCode: Int,
                    ) {
                        logger.warn(DEBUG_TAG, {
                            "Failed to send events to the server; " +
                                "reason: $reason, httpStatusCode: $httpStatusCode"
                        })
                    }

                    override fun onSuccess(response: HttpResponse<JSONObject>) {
                        logger.debug(DEBUG_TAG, {
                            "onSuccess(response: $response)"
                        })
                        // Remove the sent events from the queue
                        synchronized(eventsBufferQueue) {
                            // The comparison uses identity, not equality, so only the exact
                            // snapshotted objects are dropped. For example, with snapshot [A, B]
                            // and C added during the request, C stays queued even if it equals A.
                            eventsBufferQueue.removeAll { queued -> sentEvents.any { it === queued } }
                        }
                    }
                },
                typeToken = JSONObject::class.java,
            )
        }
    }

    /**
     * Flushes the INFO, WARNING and CRITICAL queues in that order, one request per non-empty
     * queue, each launched on its own coroutine.
     */
    override fun forceSendEvents() {
        logger.debug(DEBUG_TAG, {
            "forceSendEvents() called"
        })
        logger.debug(DEBUG_TAG, {
            "Dispatching ${infoEventsBufferQueue.count()} INFO events to the server"
        })
        sendEvents(infoEventsBufferQueue)
        logger.debug(DEBUG_TAG, {
            "Dispatching ${warningEventsBufferQueue.count()} WARNING events to the server"
        })
        sendEvents(warningEventsBufferQueue)
        logger.debug(DEBUG_TAG, {
            "Dispatching ${criticalEventsBufferQueue.count()} CRITICAL events to the server"
        })
        sendEvents(criticalEventsBufferQueue)
    }

    /**
     * Logs the event before queuing it, so it appears in the log even if it is never delivered.
     */
    override fun reportEvent(
        event: TelemetryEvent,
        forceSend: Boolean,
    ) {
        logEvent(event, forceSend)

        // Serialize the telemetry event in json format
        val json = Json.encodeToJsonElement(event).jsonObject
        // The event is serialized once with kotlinx.serialization and routed by severity. Each
        // branch appends under its queue's lock, then reads the size to decide whether to flush.
        when (event.severity) {
            TelemetryEventSeverity.INFO -> {
                synchronized(infoEventsBufferQueue) { infoEventsBufferQueue.addLast(json) }
                // forceSend sends however few events are queued. For example, if two INFO events
                // are already waiting, a third reported with forceSend true sends all three
                // together.
                if (infoEventsBufferQueue.size >= INFO_EVENTS_BUFFER_THRESHOLD || forceSend) {
                    logger.debug(DEBUG_TAG, {
                        "Dispatching ${infoEventsBufferQueue.count()} INFO events to the server"
                    })
                    sendEvents(infoEventsBufferQueue)
                }
            }
            TelemetryEventSeverity.WARNING -> {
                synchronized(warningEventsBufferQueue) { warningEventsBufferQueue.addLast(json) }
                // Same rule as INFO, but with the WARNING threshold of 10.
                if (warningEventsBufferQueue.size >= WARNING_EVENTS_BUFFER_THRESHOLD || forceSend) {
                    logger.debug(DEBUG_TAG, {
                        "Dispatching ${warningEventsBufferQueue.count()} WARNING events to the server"
                    })
                    sendEvents(warningEventsBufferQueue)
                }
            }
            TelemetryEventSeverity.CRITICAL -> {
                synchronized(criticalEventsBufferQueue) { criticalEventsBufferQueue.addLast(json) }
                // Same rule again, with the smallest threshold of 5.
                if (criticalEventsBufferQueue.size >= CRITICAL_EVENTS_BUFFER_THRESHOLD || forceSend) {
                    logger.debug(DEBUG_TAG, {
                        "Dispatching ${criticalEventsBufferQueue.count()} CRITICAL events to the server"
                    })
                    sendEvents(criticalEventsBufferQueue)
                }
            }
        }
    }

    /**
     * Returns at once, and the queues are emptied later on the IO context. Queued events are
     * discarded rather than sent, so call forceSendEvents first if they must reach the server.
     */
    override fun shutdown() {
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(DEBUG_TAG, {
                "shutdown() called"
            })

            // Empty all events queues
            synchronized(infoEventsBufferQueue) { infoEventsBufferQueue.clear() }
            // Each queue is cleared under its own lock, so a clear never interleaves with an
            // append, snapshot or removal on that queue.
            synchronized(warningEventsBufferQueue) { warningEventsBufferQueue.clear() }
            synchronized(criticalEventsBufferQueue) { criticalEventsBufferQueue.clear() }
        }
    }
}
