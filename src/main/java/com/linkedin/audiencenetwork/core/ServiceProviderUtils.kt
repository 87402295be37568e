package com.linkedin.audiencenetwork.core

import android.content.Context
import com.linkedin.audiencenetwork.core.internal.ServiceUtils
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.networking.NetworkService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object ServiceProviderUtils {

    /**
     * Sets up the prerequisites necessary to shutdown the sdk.
     *
     * @param appContext The app's application context.
     * @param defaultCoroutineContext The context of the parent coroutine to be used for non-main, non-io, coroutines.
     */
    suspend fun <T : Service> ServiceProvider<T>.initializeForShutdown(
        appContext: Context,
        defaultCoroutineContext: CoroutineContext
    ): Boolean = suspendCancellableCoroutine { cont ->
        if (isInitialized()) {
            // An already initialized provider needs no initialize call, so this resumes with true
            // at once.
            ServiceUtils.initializeForShutdown(appContext, false)
            if (cont.isActive) cont.resume(true, null)
        } else {
            // The shutdown preparation is called with true before a placeholder initialize runs.
            // It is called with false only once that initialize completes.
            ServiceUtils.initializeForShutdown(appContext, true)
            // The placeholder version and key let shutdown proceed on a provider that was never
            // initialized by the app.
            initialize(appContext, "fakeClientVersion", "fakeClientApiKey") { success ->
                CoroutineScope(defaultCoroutineContext).launch {
                    ServiceUtils.initializeForShutdown(appContext, false)
                    // The isActive check stops a second resume, which would throw, if complete
                    // fires twice. Cancelling the caller does not stop initialize; its result is
                    // then dropped.
                    if (cont.isActive) cont.resume(success, null)
                }
            }
        }
    }

    /**
     * Initializes the service provider and suspends until its initialization completes.
     *
     * @param appContext The app's application context.
     * @param clientVersion The app's version. This cannot be the empty string.
     * @param clientApiKey The api key to be sent with every request. This cannot be the empty string.
     * @param customNetworkServiceImpl The network service to use instead of the default.
     * @param defaultCoroutineContext The context of the parent coroutine to be used for non-main, non-io, coroutines.
     * @param mainCoroutineContext The context of the parent coroutine to be used for main coroutines.
     * @param ioCoroutineContext The context of the parent coroutine to be used for io coroutines.
     * @param logcatLoggingLevel The minimum level of which logs to be output to logcat.
     * @param handleSdkCrashesGracefully A flag for whether to handle SDK crashes gracefully.
     * @param prefixTag A tag to prefix all logcat output with.
     * @return The success of initializing the service provider and the service.
     */
    suspend fun <T : Service> ServiceProvider<T>.initializeProvider(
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
    ): Boolean = suspendCancellableCoroutine { cont ->
        initialize(
            appContext,
            clientVersion,
            clientApiKey,
            customNetworkServiceImpl,
            defaultCoroutineContext,
            mainCoroutineContext,
            ioCoroutineContext,
            logcatLoggingLevel,
            handleSdkCrashesGracefully,
            prefixTag
        ) { success ->
            CoroutineScope(defaultCoroutineContext).launch {
                // The isActive check guards against a repeated callback or an already cancelled
                // caller. Initialization itself keeps running after cancellation.
                if (cont.isActive) cont.resume(success, null)
            }
        }
    }
}
