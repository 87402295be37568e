/*
 * Posts a tracking event to the "/event" path of a fixed tracking host and suspends the caller
 * until the network service answers. send switches to the injected I/O context, builds a JSON body
 * from the event's body and info, then hands a POST request and a listener to NetworkService. The
 * listener's callbacks resume the call, turning success into a data-less result and failure into a
 * Failure with the reason and HTTP status.
 */
package com.linkedin.audiencenetwork.core.internal.tracking

import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.data.ResultWrapper
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpRequestBody
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.tracking.TrackingEvent
import com.linkedin.audiencenetwork.core.tracking.TrackingEventWrapper
import com.linkedin.audiencenetwork.core.tracking.TrackingService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement
import org.json.JSONObject

internal class TrackingServiceImpl(
    private val networkService: NetworkService,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler
) : TrackingService {

    override suspend fun <Event : TrackingEvent> send(
        event: TrackingEventWrapper<Event>
    ): ResultWrapper<JSONObject> = withContext(ioCoroutineContext) {
        // The JSON is built inside a lambda, so it is produced only when HttpRequestBody calls
        // contentBlock, and again on every call.
        val body = HttpRequestBody("application/json") {
            // eventBody is encoded with the wrapper's own serializer because its type is generic,
            // while eventInfo's serializer is taken from its static type.
            Json { isLenient = true }.run {
                // The two encoded elements are joined by hand into one object, for example
                // {"eventBody":{...},"eventInfo":{...}}.
                mapOf(
                    "eventBody" to encodeToJsonElement(
                        serializer = event.eventBodySerializer,
                        value = event.eventBody
                    ),
                    "eventInfo" to encodeToJsonElement(
                        value = event.eventInfo
                    )
                )
            }.entries.joinToString(
                separator = ",",
                prefix = "{",
                postfix = "}"
            ) { (key, value) -> "\"$key\":$value" }
        }
        // Suspends until a listener callback resumes it; if neither callback fires, the call stays
        // suspended until its coroutine is cancelled.
        return@withContext suspendCancellableCoroutine { continuation ->
            networkService.execute(
                HttpRequestGenerator.generate(
                    method = HttpRequest.Method.POST,
                    path = "/event",
                    body = body,
                    liUncaughtExceptionHandler = liUncaughtExceptionHandler,
                    baseUrl = "www.tracking-endpoint.example"
                ),
                object : HttpResponseListener<JSONObject> {
                    override fun onSuccess(response: HttpResponse<JSONObject>) {
                        // The isActive check skips resuming a continuation that was already
                        // cancelled, and the response body is dropped.
                        if (continuation.isActive) {
                            continuation.resume(ResultWrapper.SuccessWithoutData, null)
                        }
                    }

                    override fun onFailure(reason: String, httpStatusCode: Int) {
                        if (continuation.isActive) {
                            continuation.resume(
                                ResultWrapper.Failure(
                                    errorMessage = reason,
                                    debugInfo = "HTTP Status Code: $httpStatusCode"
                                ),
                                null
                            )
                        }
                    }
                },
                JSONObject::class.java
            )
        }
    }
}
