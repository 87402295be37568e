/*
 * Implements NetworkService on a Volley RequestQueue, which carries both the HTTP requests and a
 * key-value cache of JSON-encoded models. Dependencies arrive through inject(), which must run
 * before execute, initialize, putDataModelInCache or shutdown, because those read lateinit fields.
 * initialize() runs on the IO context under the injected mutex, starts the queue unless a
 * shared-preferences flag marks the run as shutdown-only, and reports the result on the main
 * context. execute() wraps the caller's listener so matching interceptors see successful responses
 * first, and it can fail a request before queueing when an interceptor declines to proceed.
 */
package com.linkedin.audiencenetwork.networking.internal

import android.content.Context
import com.android.volley.Cache
import com.android.volley.RequestQueue
import com.android.volley.toolbox.Volley
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationException
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.json.Json
import kotlin.coroutines.CoroutineContext

private const val TAG = "VolleyNetworkServiceImpl"
/**
 * Shared-preferences file and boolean key read by initialize; a true value makes initialization
 * skip starting the queue.
 */
private const val INITIALIZATION_FOR_SHUTDOWN_SHARED_PREFERENCES_NAME = "init_for_shutdown_shared_preferences"
private const val INITIALIZATION_FOR_SHUTDOWN = "initialization_for_shutdown"

/**
 * Networking service using Volley.
 *
 * @property appContext Context of the current application.
 * @property gson GSON object handed to each VolleyHttpRequest.
 */
class VolleyNetworkServiceImpl(
    private val appContext: Context,
    private val gson: Gson,
    @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT")
    private val defaultCoroutineContext: CoroutineContext,
    @CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT")
    private val mainCoroutineContext: CoroutineContext
) : NetworkService {
    private lateinit var liUncaughtExceptionHandler: LiUncaughtExceptionHandler
    private lateinit var logger: Logger
    private lateinit var telemetryService: TelemetryService
    /**
     * Built at construction, before inject, so the cache methods below can reach it even if
     * initialize never ran.
     */
    private val queue: RequestQueue = Volley.newRequestQueue(appContext)
    private lateinit var mutex: Mutex
    private lateinit var clock: Clock

    /**
     * Volatile because the IO coroutines in initialize and shutdown write the flag while
     * isInitialized may read it from other threads.
     */
    @Volatile
    private var isVolleyNetworkServiceInitialized = false

    /**
     * Assigns every lateinit dependency; reading any of them before this call throws
     * UninitializedPropertyAccessException.
     */
    fun inject(
        liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
        logger: Logger,
        telemetryService: TelemetryService,
        mutex: Mutex,
        clock: Clock
    ) {
        this.liUncaughtExceptionHandler = liUncaughtExceptionHandler
        this.logger = logger
        this.telemetryService = telemetryService
        this.mutex = mutex
        this.clock = clock
    }

    override fun <T : Any> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptor: HttpInterceptor?
    ) {
        // A null interceptor becomes an empty list, which sends the request straight to the queue
        // in the overload below.
        execute(
            request,
            listener,
            responseClass,
            if (httpInterceptor != null) listOf(httpInterceptor) else emptyList()
        )
    }

    override fun <T : Any> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>
    ) {
        logger.debug(TAG, { "execute(${request.url}) called" })
        // Failures pass straight through, but on success each interceptor whose
        // shouldIntercept(request) is true gets the response, in list order, before the caller's
        // onSuccess.
        val responseListener =
            object : HttpResponseListener<T> {
                override fun onFailure(
                    reason: String,
                    httpStatusCode: Int
                ) {
                    listener.onFailure(reason, httpStatusCode)
                }

                override fun onSuccess(response: HttpResponse<T>) {
                    for (interceptor in httpInterceptors) {
                        if (interceptor.shouldIntercept(request)) {
                            interceptor.intercept(response)
                        }
                    }
                    listener.onSuccess(response)
                }
            }
        // Built once, before the interceptor checks, so all three queueing paths add the same
        // request object.
        val httpRequest =
            VolleyHttpRequest(
                request,
                responseListener,
                responseClass,
                liUncaughtExceptionHandler,
                logger,
                gson,
                ioCoroutineContext,
                telemetryService
            )

        if (httpInterceptors.isEmpty()) {
            logger.debug(TAG, {
                "No HttpInterceptor for the request, adding it directly to RequestQueue"
            })
            logger.debug(TAG, { "Executing network request: $request" })
            queue.add(httpRequest)
        } else {
            // If we don't have a single HttpInterceptor that can intercept this type of request
            // then directly add the request to the queue
            var shouldPerformInterception = false
            // Computes whether any interceptor matches; once the flag is true, the || stops
            // shouldIntercept being called again, e.g. for [A false, B true, C] only A and B are
            // queried.
            httpInterceptors.forEach {
                if (shouldPerformInterception || it.shouldIntercept(request)) {
                    shouldPerformInterception = true
                }
            }

            if (!shouldPerformInterception) {
                logger.debug(TAG, {
                    "HttpInterceptors doesn't require interception, " +
                        "adding the request to RequestQueue"
                })
                logger.debug(TAG, { "Executing network request: $request" })
                queue.add(httpRequest)
            } else {
                // Go through each HttpInterceptor to see if any of them requests to return the
                // request without proceeding
                httpInterceptors.forEach {
                    // shouldIntercept is asked again here; matching interceptors run
                    // intercept(request) in order, and the first whose result has proceed false
                    // ends execute without queueing, after earlier matches have already run.
                    if (it.shouldIntercept(request) &&
                        !it.intercept(request).proceed
                    ) {
                        logger.warn(TAG, {
                            "One of the HttpInterceptors doesn't want to proceed, " +
                                "returning the request"
                        })
                        // Only the reason is passed, and the wrapper listener is bypassed, so no
                        // interceptor sees this failure.
                        listener.onFailure(
                            "One of the HttpInterceptors doesn't want to proceed, " +
                                "request is returned"
                        )
                        return@execute
                    }
                }
                // If everything checks out then add the request to the queue
                logger.debug(TAG, {
                    "All of the HttpInterceptors want to proceed, " +
                        "adding the request to RequestQueue with headers: ${request.headers}"
                })
                logger.debug(TAG, { "Executing network request: $request" })
                // Reached only when every matching interceptor returned proceed true.
                queue.add(httpRequest)
            }
        }
    }

    override fun <T : Any> getCachedDataModel(
        key: String,
        deserializer: DeserializationStrategy<T>
    ): T? {
        return try {
            // A missing entry or an entry without data yields null; otherwise the bytes are read
            // as UTF-8 JSON and decoded with the given deserializer.
            queue.cache.get(key)?.data?.let {
                Json.decodeFromString(deserializer, String(it, Charsets.UTF_8))
            }
        } catch (e: SerializationException) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, throwable = e)
            null
        }
    }

    override fun initialize(complete: (success: Boolean) -> Unit) {
        // Returns at once; the work and the complete callback happen later in a new IO-context
        // scope.
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(TAG, { "initialize() called" })
            // The lock makes concurrent initialize calls run one at a time, so only the first can
            // start the queue until shutdown clears the flag.
            mutex.withLock {
                if (isVolleyNetworkServiceInitialized) {
                    logger.debug(TAG, { "Already initialized!" })
                } else {
                    var initializeScenario = ""
                    val sharedPreferences =
                        appContext.getSharedPreferences(
                            INITIALIZATION_FOR_SHUTDOWN_SHARED_PREFERENCES_NAME,
                            Context.MODE_PRIVATE
                        )
                    // When initializing only to shut down, the queue is not started
                    if (sharedPreferences.getBoolean(INITIALIZATION_FOR_SHUTDOWN, false)) {
                        initializeScenario = "for_shutdown"
                    } else {
                        queue.start()
                    }
                    // Set in both branches, so a shutdown-only run still counts as initialized.
                    isVolleyNetworkServiceInitialized = true
                    logger.debug(TAG, {
                        "initialize($initializeScenario) " +
                            "success? $isVolleyNetworkServiceInitialized"
                    })
                }

                // Runs while the lock is still held, so complete is delivered on the main context
                // before another initialize proceeds; repeated calls also report true.
                withContext(mainCoroutineContext) {
                    complete(isVolleyNetworkServiceInitialized)
                }
            }
        }
    }

    override fun isInitialized(): Boolean {
        return isVolleyNetworkServiceInitialized
    }

    @Throws(SerializationException::class)
    override fun <T : Any> putDataModelInCache(
        key: String,
        serializer: SerializationStrategy<T>,
        value: T,
        ttl: Long?
    ) {
        val entry = Cache.Entry()
        // May throw SerializationException, as declared, before any cache entry is written.
        val data = Json.encodeToString(serializer, value).toByteArray(Charsets.UTF_8)
        entry.data = data
        // Stamped with the injected clock, not the system clock.
        entry.lastModified = clock.getCurrentTimestamp().timestampInMillis
        // A null ttl becomes Long.MAX_VALUE, so the entry's ttl never falls behind a current time
        // in milliseconds.
        entry.ttl = ttl ?: Long.MAX_VALUE
        queue.cache.put(key, entry)
    }

    override fun removeDataFromCache(key: String): Boolean {
        // The return value says whether an entry existed before removal; remove is called only
        // then.
        val doesExist = queue.cache.get(key) != null
        if (doesExist) {
            queue.cache.remove(key)
        }
        return doesExist
    }

    override fun shutdown() {
        // Asynchronous like initialize; the flag is cleared without taking the mutex, and then the
        // queue is stopped.
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug(TAG, { "shutdown() called" })
            isVolleyNetworkServiceInitialized = false
            queue.stop()
        }
    }
}
