/*
 * Implements NetworkService with HttpURLConnection, running each call on a fresh coroutine scope
 * over the IO context. Interceptors can stop a request before any connection is made, and a
 * wrapping listener also lets them see successful responses. inject must run before execute,
 * initialize or shutdown, because logger and mutex are lateinit and reading them earlier throws.
 * The initialized flag is set under the mutex in initialize and cleared without it in shutdown.
 * The caching methods store nothing.
 */
package com.linkedin.audiencenetwork.networking.internal

import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.SerializationStrategy
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.CoroutineContext

class HttpURLConnectionServiceImpl(
    private val gson: Gson,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT") private val mainCoroutineContext: CoroutineContext,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext
) : NetworkService {
    private var liUncaughtExceptionHandler: LiUncaughtExceptionHandler? = null

    /**
     * Supplied by inject; initialize checks and sets the flag while holding it.
     */
    private lateinit var mutex: Mutex

    /**
     * Volatile, so isInitialized sees writes made on IO-context coroutines from any thread.
     */
    @Volatile
    var isHttpURLConnectionServiceInitialized = false

    lateinit var logger: Logger

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptor: HttpInterceptor?
    ) {
        // A null interceptor becomes an empty list, so the request goes straight to the
        // connection.
        val httpInterceptors = if (httpInterceptor != null) listOf(httpInterceptor) else listOf()
        execute(request, listener, responseClass, httpInterceptors)
    }

    override fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>
    ) {
        logger.debug(TAG, { "execute(${request.url}) called" })
        // The launched job is not returned, so callers learn the outcome only through the
        // listener.
        val coroutineScope = CoroutineScope(ioCoroutineContext)
        coroutineScope.launch {
            // Interceptors are checked in list order, and the first applicable one whose result
            // has proceed false ends the coroutine. With [A, B] and A refusing, B is never
            // consulted and no connection is opened.
            httpInterceptors.forEach { httpInterceptor ->
                if (httpInterceptor.shouldIntercept(request) && !httpInterceptor.intercept(request).proceed) {
                    logger.warn(TAG, { "One of the HttpInterceptors doesn't want to proceed, returning the request" })
                    listener.onFailure(
                        reason = "One of the HttpInterceptors doesn't want to proceed, returning the request"
                    )
                    // Returns from the launched coroutine only; execute itself has already
                    // returned.
                    return@launch
                }
            }

            // Wrap the listener so we can run interceptors when the response comes back
            val wrappedResponseListener = object : HttpResponseListener<T> {
                override fun onSuccess(response: HttpResponse) {
                    // Response hooks run for each interceptor whose shouldIntercept matches the
                    // original request, before the caller's listener is called. Failures skip
                    // them.
                    httpInterceptors.forEach { httpInterceptor ->
                        if (httpInterceptor.shouldIntercept(request)) {
                            httpInterceptor.intercept(response)
                        }
                    }
                    listener.onSuccess(response)
                }

                override fun onFailure(reason: String, httpStatusCode: Int) {
                    listener.onFailure(reason, httpStatusCode)
                }
            }

            with(HttpURLConnectionHelper) {
                with(URL(request.url).openConnection() as HttpURLConnection) {
                    // This call, URL parsing and openConnection sit outside the try, so their
                    // exceptions are not turned into onFailure.
                    addFieldsInRequest(request)

                    // Exceptions from connect or handleNetworkResponse are reported as onFailure
                    // with the exception message, and finally disconnects in every case.
                    try {
                        connect()
                        handleNetworkResponse(responseClass, wrappedResponseListener, gson, logger)
                    } catch (exception: Exception) {
                        logger.error(TAG, { "Something went wrong. Reason: ${exception.message}" })
                        wrappedResponseListener.onFailure(
                            reason = "Something went wrong. Reason: ${exception.message}"
                        )
                    } finally {
                        disconnect()
                    }
                }
            }
        }
    }

    /**
     * Nothing is cached, so every lookup yields null.
     */
    override fun <T> getCachedDataModel(key: String, deserializer: DeserializationStrategy<T>): T? = null

    override fun initialize(complete: (success: Boolean) -> Unit) {
        val coroutineScope = CoroutineScope(ioCoroutineContext)
        coroutineScope.launch {
            logger.debug(TAG, { "initialize() called" })
            mutex.withLock {
                if (isHttpURLConnectionServiceInitialized) {
                    logger.debug(TAG, { "Already initialized!" })
                } else {
                    isHttpURLConnectionServiceInitialized = true
                }

                // we want to respond back on the main thread
                withContext(mainCoroutineContext) {
                    // Receives the flag after the check, which is true here whether it was already
                    // set or set just now.
                    complete(isHttpURLConnectionServiceInitialized)
                }
            }
        }
    }

    fun inject(
        liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
        logger: Logger,
        mutex: Mutex
    ) {
        this.liUncaughtExceptionHandler = liUncaughtExceptionHandler
        this.logger = logger
        this.mutex = mutex
    }

    override fun isInitialized(): Boolean {
        return isHttpURLConnectionServiceInitialized
    }

    override fun <T> putDataModelInCache(key: String, serializer: SerializationStrategy<T>, value: T, ttl: Long?) {
        // no-op; we don't support caching in HttpURLConnectionService
    }

    /**
     * Reports true although nothing is stored to remove.
     */
    override fun removeDataFromCache(key: String): Boolean = true

    override fun shutdown() {
        val coroutineScope = CoroutineScope(ioCoroutineContext)
        coroutineScope.launch {
            logger.debug(TAG, { "shutdown() called" })
            // Cleared later on the IO context and outside the mutex, so isInitialized can still
            // return true just after shutdown returns.
            isHttpURLConnectionServiceInitialized = false
        }
    }

    companion object {
        private const val TAG = "HttpURLConnectionServiceImpl"
    }
}
