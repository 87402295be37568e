package com.linkedin.audiencenetwork.core

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.linkedin.audiencenetwork.core.internal.bindings.CoreComponent
import com.linkedin.audiencenetwork.core.internal.bindings.DaggerCoreComponent
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.NetworkService
import com.linkedin.audiencenetwork.networking.NetworkServiceProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

object CoreServiceProvider : ServiceProvider<Service> {

    private const val TAG = "CoreServiceProvider"

    private val mutex = Mutex()

    /**
     * The field is volatile so `isInitialized()` and `getService()` on other threads see the
     * latest assignment or the reset from `shutdown`.
     */
    @Volatile
    private var coreComponent: CoreComponent? = null
    /**
     * Each `initialize` that gets past the already-initialized check overwrites this. An existing
     * component's service is reused; otherwise a custom implementation takes precedence over the
     * provider's.
     */
    private var networkServiceImpl: NetworkService? = null

    // Core initialization needs to have a default coroutine context to make sure the
    // suspended functions executed when `initialize` is called will not block the calling
    // thread.
    private lateinit var defaultCoroutineContext: CoroutineContext
    private lateinit var mainCoroutineContext: CoroutineContext

    /**
     * Core version
     */
    val version: String
        get() = "0.0.6"

    /**
     * The internal component that needs to be injected into other modules or sub-SDKs.
     */
    val component: CoreComponent?
        get() = coreComponent

    /**
     * Core initialization
     *
     * @param appContext application context from host app
     * @param clientVersion the version of the SDK that the publisher has integrated with
     * @param clientApiKey the api key provided to the publisher
     * @param complete called with true for successful completion of SDK cold start
     */
    override fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (Boolean) -> Unit
    ) {
        // Defaults: logcat logging disabled, crashes handled gracefully, and the standard
        // `Dispatchers` for all three contexts.
        initialize(
            appContext = appContext,
            clientVersion = clientVersion,
            clientApiKey = clientApiKey,
            customNetworkServiceImpl = null,
            defaultCoroutineContext = Dispatchers.Default,
            mainCoroutineContext = Dispatchers.Main,
            ioCoroutineContext = Dispatchers.IO,
            logcatLoggingLevel = LogcatLoggingLevel.DISABLED,
            handleSdkCrashesGracefully = true,
            prefixTag = "LanSdk",
            complete
        )
    }

    /**
     * Get our singleton instance of `CoreService`. If `initialize` was not called first or was unsuccessful,
     * then asking for the service instance will result in a `null` result.
     *
     * @return a reference to `CoreService` according to the target build. This value will be null if
     * there was no “initialize” call first or if “initialize” was called but was not successful.
     */
    override fun getService(): CoreService? = if (isInitialized()) {
        coreComponent?.coreService()
    } else {
        // This is silent when no component exists, because the logger comes from that component.
        logger?.error(TAG, { "'getService()' called before 'initialize()' success!" })
        null
    }

    /**
     * Core initialization for publishers with SDKs which previously implemented their own networking layer
     *
     * @param appContext application context from host app
     * @param clientVersion the version of the SDK that the publisher has integrated with
     * @param clientApiKey the api key provided to the publisher
     * @param customNetworkServiceImpl optional customized `NetworkService` that publisher needs, such as oHTTP
     * @param defaultCoroutineContext default coroutine context used by Core SDK
     * @param mainCoroutineContext  main coroutine context used by Core SDK
     * @param ioCoroutineContext IO coroutine context used by Core SDK
     * @param logcatLoggingLevel Sets the logging level for the SDK
     * @param handleSdkCrashesGracefully Specifies whether SDK crashes should be handled in a manner
     * that allows the rest of the app to continue running (if possible).
     * @param prefixTag prefix used for the logging tags, i.e. LanSdk
     * @param complete the callback once the initializations finished.
     */
    override fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        customNetworkServiceImpl: NetworkService?,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        prefixTag: String,
        complete: (Boolean) -> Unit
    ) {
        // Both contexts are stored before launching so a later `shutdown` reuses them. `shutdown`
        // falls back to `Dispatchers.Default` and `Dispatchers.Main` only if no `initialize` ever
        // set them.
        this.mainCoroutineContext = mainCoroutineContext
        this.defaultCoroutineContext = defaultCoroutineContext

        // Work runs in a new scope on the default context so `initialize` returns at once. Every
        // path ends by calling `complete` exactly once on the main context.
        CoroutineScope(defaultCoroutineContext).launch {
            if (isInitialized()) {
                logger?.info(TAG, { "initialize(): Already initialized!" })

                // A repeat call after success reports true without rebuilding anything. All
                // arguments of that call, including a new API key or custom network service, are
                // ignored.
                withContext(mainCoroutineContext) { complete(true) }

                return@launch
            }

            // The network service and the component share one `Gson` instance.
            val gson = GsonBuilder().create()

            // Create our networking service
            networkServiceImpl = coreComponent?.networkService() ?: customNetworkServiceImpl ?: NetworkServiceProvider.createNetworkService(
                appContext,
                gson,
                defaultCoroutineContext,
                mainCoroutineContext,
                ioCoroutineContext
            )

            // Start initializing Core SDK only when a network service is available
            networkServiceImpl?.let {
                initCoreAndMarkCompletion(
                    appContext,
                    clientVersion,
                    clientApiKey,
                    it,
                    defaultCoroutineContext,
                    mainCoroutineContext,
                    ioCoroutineContext,
                    logcatLoggingLevel,
                    handleSdkCrashesGracefully,
                    gson,
                    prefixTag,
                    complete
                )
            } ?: run {
                // On a first attempt the logger is still null here, so this failure is reported
                // only through `complete(false)`.
                logger?.warn(TAG, { "initialize(): Failed (reason: no implementation found for the 'NetworkService')" })

                withContext(mainCoroutineContext) { complete(false) }
            }
        }
    }

    /**
     * This derives from the component, so every log call made before creation or after `shutdown`
     * is silently dropped.
     */
    private val logger: Logger?
        get() = coreComponent?.logcatLogger()

    /**
     * Private function to initialize CoreService and then mark that we're complete
     */
    private suspend fun initCoreAndMarkCompletion(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        networkServiceImpl: NetworkService,
        defaultCoroutineContext: CoroutineContext,
        mainCoroutineContext: CoroutineContext,
        ioCoroutineContext: CoroutineContext,
        logcatLoggingLevel: LogcatLoggingLevel,
        handleSdkCrashesGracefully: Boolean,
        gson: Gson,
        prefixTag: String,
        complete: (Boolean) -> Unit
    ) {
        withContext(defaultCoroutineContext) {
            // The lock stops concurrent `initialize` calls from each building a component. A
            // component that exists but whose `CoreService` failed to initialize is reused with
            // the arguments it was first created with.
            mutex.withLock {
                // The coreComponent can be null if CoreServiceProvider sequentially
                // `shutdown` then `initialize` again. Check below will recreate the
                // CoreComponent. However, once the coreComponent is created, it should
                // be immutable.
                if (coreComponent == null) {
                    coreComponent = DaggerCoreComponent.factory().create(
                        appContext,
                        clientVersion,
                        clientApiKey,
                        networkServiceImpl,
                        defaultCoroutineContext,
                        mainCoroutineContext,
                        ioCoroutineContext,
                        logcatLoggingLevel,
                        handleSdkCrashesGracefully,
                        gson,
                        prefixTag
                    )
                }
            }

            // This is read again after the lock because another coroutine may have set or cleared
            // the field meanwhile. It is null only if a `shutdown` cleared it in between.
            coreComponent?.also { component ->
                // Inject all dependencies to network service
                NetworkServiceProvider.inject(
                    networkServiceImpl,
                    component.liUncaughtExceptionHandler(),
                    component.logcatLogger(),
                    component.telemetryService(),
                    component.mutex(),
                    component.clock()
                )

                // The completion values are ignored; we don't wait on these initializations to finish.
                networkServiceImpl.initialize { }
                // Only `CoreService` initialization decides the result passed to `complete`.
                // Network and authentication failures here do not turn it into false.
                component.authenticationService().initialize { }

                // We have to wait for CoreService to completely initialize before we can return back to the
                // host app and use it
                component.coreService().initialize { success ->
                    // The callback passed to `initialize` can't suspend,
                    // so we need to create a CoroutineScope to run the rest of the logic
                    CoroutineScope(defaultCoroutineContext).launch {

                        // A false result leaves `coreComponent` in place, so `isInitialized()`
                        // stays false and a retry reuses that component.
                        if (success) {
                            logger?.info(TAG, { "initialize(): Success!" })
                        } else {
                            logger?.warn(TAG, { "initialize(): Failed (reason: 'CoreService` initialization failed)" })
                        }

                        withContext(mainCoroutineContext) { complete(success) }
                    }
                }
            } ?: run {
                logger?.info(TAG, { "initialize(): Failed (reason: 'CoreComponent' creation failed)" })

                withContext(mainCoroutineContext) { complete(false) }
            }
        }
    }

    /**
     * True only when a component exists and its `CoreService` reports initialized. A component
     * alone is not enough.
     */
    override fun isInitialized() = coreComponent?.let {
        it.coreService()?.isInitialized()
    } ?: false

    /**
     * Performs a shutdown to clean resources, disable internal processes, and
     * subsequently return the SDK to a “reset” state, so that a new `initialize`
     * call can be made.
     *
     * If the SDK is not initialized yet, an initialization for shutdown is
     * performed first; the cleanup only happens when that succeeds.
     *
     * @param appContext application context from host app
     * @param complete called when the shutdown has completed
     */
    override fun shutdown(
        appContext: Context,
        complete: (Boolean) -> Unit
    ) {
        // `shutdown` may run before any `initialize`, so the lateinit contexts must be set before
        // they are read.
        if (!::defaultCoroutineContext.isInitialized) {
            defaultCoroutineContext = Dispatchers.Default
        }

        if (!::mainCoroutineContext.isInitialized) {
            mainCoroutineContext = Dispatchers.Main
        }

        // The shutdown work runs in a coroutine on the default context
        val defaultContext = defaultCoroutineContext

        CoroutineScope(defaultContext).launch {

            logger?.info(TAG, { "shutdown() called" })

            // Cleanup happens only when this returns true. Otherwise the component is left as is
            // and false is reported.
            val isInitializedForShutdown: Boolean = ServiceProviderUtils.initializeForShutdown(
                this@CoreServiceProvider,
                appContext,
                defaultCoroutineContext
            )

            logger?.info(TAG, { "shutdown() > isInitializedForShutdown? $isInitializedForShutdown" })

            if (isInitializedForShutdown) {
                coreComponent?.also {
                    // Stop services so they can be restarted if we try to init again
                    it.coreService().shutdown()
                    // Services stop before the key-value store is cleared. Telemetry stops last.
                    it.authenticationService().shutdown()
                    it.networkService().shutdown()
                    // We need to remove keys from our KeyValueStore so on next `initialize` we
                    // will set them up again
                    it.keyValueStore().clear()
                    it.telemetryService().shutdown()
                }

                // The internal CoreComponent should never be used again!
                coreComponent = null
            }

            // Report the result on the main context regardless of whether the cleanup ran
            withContext(mainCoroutineContext) { complete(isInitializedForShutdown) }
        }
    }
}
