/*
 * Obtains and holds an access token for talking to the SDK's server, along with a per-session
 * UUID. initialize() runs on the IO context under a shared mutex, restores or creates the session
 * UUID, then calls fetchAccessToken(). That method posts a token-create action and turns the
 * network listener's callbacks into a suspended result. A fetched token is kept in memory and in
 * the network service's cache under "x-li-access-token", and the accessToken getter reads memory
 * first, then that cache. isInitialized comes from that token's expiry, not from the initialized
 * flag, while revokeAccessToken() and shutdown() drop the token and start a new session UUID.
 */
package com.linkedin.audiencenetwork.core.internal.auth

import android.content.Context
import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.internal.networking.HttpRequestGenerator
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import com.linkedin.audiencenetwork.core.networking.HttpResponseListener
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventType
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService
import java.util.UUID
import javax.inject.Provider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The mutex serializes initialize() runs; background work goes to the IO context and the
 * initialize callback is delivered on the main context.
 */
internal class AuthenticationServiceImpl(
    private val appContext: Context,
    @param:ModuleType("CORE_MODULE") private val logger: Logger,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    @param:CoroutineContextType("IO_COROUTINE_CONTEXT")
    private val ioCoroutineContext: CoroutineContext,
    @param:CoroutineContextType("MAIN_COROUTINE_CONTEXT")
    private val mainCoroutineContext: CoroutineContext,
    private val mutex: Mutex,
    @param:ModuleType("CORE_MODULE")
    private val keyValueStore: KeyValueStore,
    @SdkProperty("CLIENT_API_KEY")
    private val clientApiKey: String,
    private val networkService: NetworkService,
    private val accessTokenBuilder: AccessTokenBuilder,
    private val lanSdkDataProvider: Provider<LanSdkDataProvider>,
    private val telemetryService: TelemetryService,
    private val clock: Clock
) : AuthenticationService {
    @Volatile
    private var isAuthenticationServiceInitialized = false

    /**
     * First place the accessToken getter looks; set by a successful fetch and cleared by
     * revokeAccessToken().
     */
    private var accessTokenInMemory: AccessToken? = null

    /**
     * Empty until initialize() restores a stored UUID or generates one; only this class can assign
     * it.
     */
    override var clientSessionUUID: String = ""
        private set

    // Generates a new session UUID and persists it in the background
    private fun refreshClientSessionUUID() {
        // The in-memory value changes at once but the store write runs later in its own coroutine,
        // so a store read made right after may still return the previous UUID.
        clientSessionUUID = UUID.randomUUID().toString()
        CoroutineScope(ioCoroutineContext).launch {
            keyValueStore.put("CLIENT_SESSION_UUID", clientSessionUUID)
        }
    }

    /**
     * Returns the new token, or null when the request fails, the body is null, or the body can't
     * be built into a token; the first two cases are reported to telemetry, the build failure is
     * not. The work runs on the IO context whatever context the caller is on.
     */
    override suspend fun fetchAccessToken(): AccessToken? {
        return withContext(ioCoroutineContext) {
            val headers =
                mapOf(
                    "X-RestLi-Method" to "action"
                )
            val queryParams =
                mapOf(
                    "action" to "create"
                )
            // The client data is taken from the provider on each call, so it reflects the SDK
            // state at request time; the client API key is sent as "clientSecret".
            val requestBody =
                mapOf(
                    "lanSdkClient" to
                        lanSdkDataProvider
                            .get()
                            .lanSdkClientInJSONFormat,
                    "clientSecret" to clientApiKey
                )
            val httpRequest =
                HttpRequestGenerator.generate(
                    method = HttpRequest.Method.POST,
                    path = "/lanSdkAccessTokens",
                    headers = headers,
                    contentType = "text/plain",
                    accept = "application/json",
                    queryParams = queryParams,
                    requestBody = requestBody,
                    liUncaughtExceptionHandler = liUncaughtExceptionHandler,
                    isLanSdkServerCommunication = true
                )
            // Suspends until one listener callback resumes the continuation; every resume is
            // guarded by isActive so a coroutine that was cancelled meanwhile is not resumed.
            suspendCancellableCoroutine { continuation ->
                networkService.execute(
                    httpRequest,
                    object : HttpResponseListener<JSONObject?> {
                        override fun onSuccess(response: HttpResponse<JSONObject?>) {
                            logger.debug("AuthenticationServiceImpl", {
                                "onSuccess(response: $response)"
                            })
                            val responseBody = response.body
                            if (responseBody != null) {
                                val generatedAccessToken =
                                    try {
                                        // The token is built from the "value" object inside the
                                        // body; a missing "value" key or a failure in build or the
                                        // cast makes the fetch resume with null and return early,
                                        // leaving memory and cache untouched.
                                        accessTokenBuilder.build(
                                            responseBody.getJSONObject("value")
                                        ) as AccessToken
                                    } catch (e: Exception) {
                                        if (continuation.isActive) {
                                            continuation.resume(null, null)
                                        }
                                        return
                                    }
                                // The token is stored in memory and also cached with its own
                                // expiration time as the cache expiry, so the getter can fall back
                                // to the cached copy whenever the in-memory field is null.
                                accessTokenInMemory = generatedAccessToken
                                networkService.putDataModelInCache(
                                    "x-li-access-token",
                                    AccessToken.serializer(),
                                    generatedAccessToken,
                                    generatedAccessToken.expirationTimeInMillis()
                                )
                                if (continuation.isActive) {
                                    continuation.resume(generatedAccessToken, null)
                                }
                            } else {
                                // A successful response with no body still counts as a failed
                                // fetch and resumes with null.
                                telemetryService.reportEvent(
                                    TelemetryEvent(
                                        eventType = TelemetryEventType.ACCESS_TOKEN_FETCH_FAILED,
                                        severity = TelemetryEventSeverity.CRITICAL,
                                        timestampInMillis = clock.getCurrentTimestamp().timestampInMillis,
                                        message =
                                            "Failed to fetch 'AccessToken' from server; reason: " +
                                                "Response body is null"
                                    )
                                )
                                if (continuation.isActive) {
                                    continuation.resume(null, null)
                                }
                            }
                        }

                        // Errors reported by the network service arrive here; the reason and
                        // status code go into the critical telemetry message before resuming with
                        // null.
                        override fun onFailure(
                            reason: String,
                            httpStatusCode: Int
                        ) {
                            telemetryService.reportEvent(
                                TelemetryEvent(
                                    eventType = TelemetryEventType.ACCESS_TOKEN_FETCH_FAILED,
                                    severity = TelemetryEventSeverity.CRITICAL,
                                    timestampInMillis = clock.getCurrentTimestamp().timestampInMillis,
                                    message =
                                        "Failed to fetch 'AccessToken' from server; reason: $reason, " +
                                            "httpStatusCode: $httpStatusCode"
                                )
                            )
                            if (continuation.isActive) {
                                continuation.resume(null, null)
                            }
                        }
                    },
                    JSONObject::class.java
                )
            }
        }
    }

    /**
     * A token found only in the cache is not copied back into memory, so each such read goes to
     * the cache again, and each read that finds neither copy emits another warning event.
     */
    override val accessToken: AccessToken?
        get() {
            return accessTokenInMemory
                ?: (
                    networkService.getCachedDataModel(
                        "x-li-access-token",
                        AccessToken.serializer()
                    ) as AccessToken?
                ).also { accessToken ->
                    if (accessToken == null) {
                        telemetryService.reportEvent(
                            TelemetryEvent(
                                eventType = TelemetryEventType.ACCESS_TOKEN_READ_FROM_CACHE_FAILED,
                                severity = TelemetryEventSeverity.WARNING,
                                timestampInMillis = clock.getCurrentTimestamp().timestampInMillis,
                                message = "Couldn't read 'AccessToken' from network cache"
                            )
                        )
                    }
                }
        }

    /**
     * Returns at once; the work runs in a new IO coroutine and the result arrives through
     * complete. The mutex is held across the network fetch, so a second caller waits, then sees
     * the flag already set, or retries the fetch if the first attempt failed.
     */
    override fun initialize(complete: (success: Boolean) -> Unit) {
        CoroutineScope(ioCoroutineContext).launch {
            logger.debug("AuthenticationServiceImpl", { "initialize() called" })
            mutex.withLock {
                if (isAuthenticationServiceInitialized) {
                    logger.debug("AuthenticationServiceImpl", { "Already initialized!" })
                } else {
                    var initializeScenario = ""
                    // In the for-shutdown case no token is fetched and no session UUID is set up,
                    // yet the flag becomes true, so complete receives true.
                    if (ServiceUtils.isInitializedForShutdown(appContext)) {
                        initializeScenario = "for_shutdown"
                        isAuthenticationServiceInitialized = true
                    } else {
                        val recentClientSessionUUID =
                            keyValueStore.getString("CLIENT_SESSION_UUID")
                        // A stored UUID is reused so the session id carries over from earlier
                        // runs; null or empty triggers a fresh one.
                        if (recentClientSessionUUID.isNullOrEmpty()) {
                            refreshClientSessionUUID()
                        } else {
                            clientSessionUUID = recentClientSessionUUID
                        }
                        // The flag is true only when the fetch returned a token.
                        isAuthenticationServiceInitialized = fetchAccessToken() != null
                    }
                    logger.debug("AuthenticationServiceImpl", {
                        "initialize($initializeScenario) success? " +
                            "$isAuthenticationServiceInitialized"
                    })
                }
                // complete runs while the mutex is still held, so a queued initialize() call
                // proceeds only after this callback returns.
                withContext(mainCoroutineContext) {
                    complete(isAuthenticationServiceInitialized)
                }
            }
        }
    }

    /**
     * Example: a token expiring at 1,000 checked at clock 900 gives hasExpired false, so this
     * returns true; with no token the null comparison with false yields false.
     */
    override val isInitialized: Boolean
        get() {
            return accessToken?.hasExpired(clock.getCurrentTimestamp().timestampInMillis) == false
        }

    /**
     * The in-memory token is cleared either way; the return value is only the result of removing
     * the cached copy.
     */
    override fun revokeAccessToken(): Boolean {
        refreshClientSessionUUID()
        accessTokenInMemory = null
        return networkService.removeDataFromCache("x-li-access-token")
    }

    /**
     * Returns before the work runs; the launched coroutine clears the flag without taking the
     * mutex, and the result of revokeAccessToken() is discarded.
     */
    override fun shutdown() {
        CoroutineScope(ioCoroutineContext).launch {
            logger.info("AuthenticationServiceImpl", { "shutdown() called" })
            isAuthenticationServiceInitialized = false
            revokeAccessToken()
        }
    }
}
