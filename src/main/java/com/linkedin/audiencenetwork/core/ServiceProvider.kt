package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.CoroutineContext

/**
 * This is used to initialize a service.
 */
interface ServiceProvider<T : Service> {
    fun getService(): T

    /**
     * Only appContext, clientVersion, clientApiKey, prefixTag and complete lack defaults. By
     * default, coroutines use Dispatchers.Default, Main and IO, logcat output is disabled, and SDK
     * crashes are handled gracefully. Kotlin forbids overrides from redeclaring these defaults, so
     * changing them here changes them for every implementation.
     */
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
        prefixTag: String,
        complete: (success: Boolean) -> Unit,
    )

    /**
     * Initialize the service provider. This includes initializing the service if it is not already initialized.
     *
     * @param appContext The app's application context.
     * @param clientVersion The app's version. This cannot be the empty string.
     * @param clientApiKey The api key to be sent with every request. This cannot be the empty string.
     * @param complete A method that is called when the service provider is initialized; the success of initializing the service provider and the service is passed as an argument.
     */
    fun initialize(
        appContext: Context,
        clientVersion: String,
        clientApiKey: String,
        complete: (success: Boolean) -> Unit
    )

    /**
     * Get the initialization state of the service provider.
     *
     * @return True if the provider and the service are initialized, false otherwise.
     */
    fun isInitialized(): Boolean

    /**
     * Shut down the service provider. Shutting down the service provider shuts down the service and makes any calls to it should be no-ops.
     *
     * @param appContext The app's application context.
     * @param complete A method that is called when the service provider is shut down.
     */
    fun shutdown(appContext: Context, complete: (success: Boolean) -> Unit)
}
