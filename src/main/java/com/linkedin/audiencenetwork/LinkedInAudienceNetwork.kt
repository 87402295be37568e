package com.linkedin.audiencenetwork

import android.content.Context
import com.linkedin.audiencenetwork.core.CoreService
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.ServiceProviderUtils
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object LinkedInAudienceNetwork {

    /**
     * The version of the SDK.
     */
    val version: String get() = CoreServiceProvider.version

    /**
     * The bidder token fetched during initialization.
     */
    @Volatile
    var bidderToken: String? = null
        private set

    /**
     * Whether or not [LinkedInAudienceNetwork] has been initialized.
     *
     * Refer to [initialize] for more details.
     */
    val isInitialized get() = CoreServiceProvider.isInitialized

    /**
     * Initializes the [LinkedInAudienceNetwork].
     * This must be called prior to accessing any other SDK services/feature.
     *
     * @param appContext The context of the application that makes use of the SDK.
     * @param clientVersion The version of the application that makes use of the SDK.
     * @param clientApiKey The unique API key assigned to the application.
     * @param customNetworkServiceImpl An optional custom [NetworkService] implementation, used for perform network requests.
     * @param defaultCoroutineContext An optional custom [CoroutineContext] used for generic asynchronous tasks.
     * @param mainCoroutineContext An optional custom [CoroutineContext] used for tasks that involves the UI/Main thread.
     * @param ioCoroutineContext An optional custom [CoroutineContext] used for tasks that involves I/O operations.
     * @param logcatLoggingLevel The [LogcatLoggingLevel] used for internal logging.
     * @param handleSdkCrashesGracefully Whether or not the SDK should gracefully handle (and mitigate) any uncaught crashes.
     * @param prefixTag The string used to prefix internal logging.
     * @param complete The callback invoked with the result of the SDK initialization.
     */
    @JvmOverloads
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService? = null,
        defaultCoroutineContext: CoroutineContext = Dispatchers.Default,
        mainCoroutineContext: CoroutineContext = Dispatchers.Main,
        ioCoroutineContext: CoroutineContext = Dispatchers.IO,
        logcatLoggingLevel: LogcatLoggingLevel = LogcatLoggingLevel.DISABLED,
        handleSdkCrashesGracefully: Boolean = true,
        prefixTag: String = "LanSdk",
        complete: (isInitialized: Boolean) -> Unit
    ) {
        // These are stored before the launch because fetchBidderToken, initializeForShutdown and
        // shutdown read them. They are replaced even when the SDK is already initialized.
        this.defaultCoroutineContext = defaultCoroutineContext
        this.ioCoroutineContext = ioCoroutineContext
        this.mainCoroutineContext = mainCoroutineContext
        // This returns at once; the result is delivered only through complete, never as a return
        // value.
        CoroutineScope(defaultCoroutineContext).launch {
            if (isInitialized) {
                logger?.info(TAG) { "initialize(): Already initialized!" }
                withContext(mainCoroutineContext) { complete(true) }
                return@launch
            }

            val isLANSDKInitialized = ServiceProviderUtils.initializeProvider(
                CoreServiceProvider,
                appContext = appContext,
                clientVersion = clientVersion,
                clientApiKey = clientApiKey,
                customNetworkServiceImpl = customNetworkServiceImpl,
                defaultCoroutineContext = defaultCoroutineContext,
                mainCoroutineContext = mainCoroutineContext,
                ioCoroutineContext = ioCoroutineContext,
                logcatLoggingLevel = logcatLoggingLevel,
                handleSdkCrashesGracefully = handleSdkCrashesGracefully,
                prefixTag = prefixTag
            )

            if (!isLANSDKInitialized) {
                logger?.warn(TAG) { "initialize(): Failed (reason: 'isLANSDKInitialized' is false)" }

            } else {
                // The token is fetched only after a successful initialization. It stays null on
                // failure, and may still be null if CoreService is unavailable.
                bidderToken = fetchBidderToken()
                logger?.info(TAG) { "initialize(): Success!" }
            }
            // complete is always invoked on mainCoroutineContext, with false when provider
            // initialization fails.
            withContext(mainCoroutineContext) { complete(isLANSDKInitialized) }
        }
    }

    /**
     * Requests the bidder token from the [CoreService].
     *
     * Returns null if the [CoreService] is not available.
     */
    internal suspend fun fetchBidderToken(): String? = withContext(defaultCoroutineContext) {

        // A missing service yields a null token instead of an exception.
        val coreService: CoreService = CoreServiceProvider.service ?: run {
            logger?.warn(TAG) { "getBidderToken(): CoreService is not available!" }
            return@withContext null
        }

        coreService.fetchBidderToken()
    }

    /**
     * Grants access to the [Logger].
     */
    internal val logger: Logger? get() = CoreServiceProvider.component?.logcatLogger()

    /**
     * Initializes the SDK with fake ids if not already initialized.
     *
     * @param appContext The context of the application that makes use of the SDK.
     * @return whether the SDK is initialized for shutdown
     */
    internal suspend fun initializeForShutdown(appContext: Context): Boolean = suspendCancellableCoroutine { continuation ->
        if (isInitialized) {
            ServiceUtils.initializeForShutdown(appContext, isInitializing = false)
            // The isActive check means a cancelled caller is never resumed.
            if (continuation.isActive) continuation.resume(true, null)
        } else {
            // The in-progress flag stays set for the whole nested initialize and is cleared only
            // from its callback.
            ServiceUtils.initializeForShutdown(appContext, isInitializing = true)
            initialize(appContext, "fakeClientVersion", "fakeClientApiKey") { isInitializedForShutdown ->
                CoroutineScope(defaultCoroutineContext).launch {
                    ServiceUtils.initializeForShutdown(appContext, isInitializing = false)
                    if (continuation.isActive) continuation.resume(isInitializedForShutdown, null)
                }
            }
        }
    }

    /**
     * Shutdowns the [LinkedInAudienceNetwork].
     *
     * @param appContext The context of the application that makes use of the SDK.
     */
    fun shutdown(appContext: Context, complete: (isDeinitialized: Boolean) -> Unit) {
        // shutdown may run before initialize has ever set these lateinit contexts, and reading
        // them unset would throw, so defaults are filled in. ioCoroutineContext is left alone
        // here.
        if (!::defaultCoroutineContext.isInitialized) defaultCoroutineContext = Dispatchers.Default
        if (!::mainCoroutineContext.isInitialized) mainCoroutineContext = Dispatchers.Main

        CoroutineScope(defaultCoroutineContext).launch {
            logger?.info(TAG) { "shutdown() called" }

            // This suspends until the SDK is initialized, or until an initialize with fixed client
            // values finishes.
            val isInitializedForShutdown = initializeForShutdown(appContext)

            logger?.info(TAG) { "shutdown() > isInitializedForShutdown? $isInitializedForShutdown" }

            if (isInitializedForShutdown) {
               // The result is passed through on whatever thread CoreServiceProvider calls back
               // on. Unlike the failure branch, there is no switch to mainCoroutineContext here.
               CoreServiceProvider.shutdown(appContext) { isDeinitialized ->
                    complete(isDeinitialized)
                }
            } else {
                withContext(mainCoroutineContext) { complete(false) }
            }
        }
    }

    private const val TAG = "LinkedInAudienceNetwork"

    private lateinit var defaultCoroutineContext: CoroutineContext
    private lateinit var ioCoroutineContext: CoroutineContext
    private lateinit var mainCoroutineContext: CoroutineContext
}
