package com.linkedin.audiencenetwork.core.internal

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.NetworkCallback
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.annotation.RequiresPermission
import com.linkedin.audiencenetwork.core.CapabilitiesHelper
import com.linkedin.audiencenetwork.core.CoreService
import com.linkedin.audiencenetwork.core.CoreServiceProvider
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.internal.data.BidderTokenProvider
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEvent
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventSeverity
import com.linkedin.audiencenetwork.core.telemetry.TelemetryEventType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Collections
import java.util.LinkedHashSet

/**
 * Provides internal core services to the SDK.
 */
class CoreServiceImpl(
    private val appContext: Context,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT") private val defaultCoroutineContext: CoroutineContext,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    @CoroutineContextType("MAIN_COROUTINE_CONTEXT") private val mainCoroutineContext: CoroutineContext,
    private val mutex: Mutex,
    private val connectivityManager: ConnectivityManager,
    private val capabilitiesHelper: CapabilitiesHelper,
) : CoreService {

    /**
     * Written inside the coroutine under the mutex but read by isInitialized() from any thread
     * without it, so writes must be visible across threads.
     */
    @Volatile
    internal var isCoreServiceInitialized = false

    private var appComponentCallback: AppComponentCallback? = null

    private val allAppComponentCallbacks: MutableList<AppComponentCallback> =
        Collections.synchronizedList(mutableListOf<AppComponentCallback>())

    private var networkCallback: NetworkCallback? = null

    /**
     * Insertion-ordered, so users are notified in the order they were added, and adding the same
     * callback twice keeps one entry. Iterating a synchronizedSet is not atomic, so every forEach
     * below holds the set's own lock.
     */
    private val networkCallbackUsers: MutableSet<NetworkCallback> =
        Collections.synchronizedSet(LinkedHashSet<NetworkCallback>())

    /**
     * Creates an instance of [NetworkCallback] that forwards every event to the added network callback users
     * and registers it with [connectivityManager]. Returns early if
     * [Manifest.permission.ACCESS_NETWORK_STATE] permission is not granted.
     *
     * @see [removeNetworkCallback]
     */
    @RequiresPermission(
        anyOf = [Manifest.permission.ACCESS_NETWORK_STATE],
    )
    private fun registerNetworkCallback() {
        logger.debug(TAG) { "registerNetworkCallback() called" }

        // A callback that is already registered is kept, so users never get an event twice.
        if (networkCallback != null) {
            return
        }

        // A null answer counts as not granted, so nothing is created or registered unless the
        // permission is confirmed.
        if (capabilitiesHelper.isPermissionGranted(Manifest.permission.ACCESS_NETWORK_STATE) != true) {
            logger.debug(TAG) { "Missing permission '${Manifest.permission.ACCESS_NETWORK_STATE}', returning..." }
            return
        }

        // The object is stored before registering because both register helpers read
        // networkCallback and do nothing while it is null.
        networkCallback = object : NetworkCallback() {
            /**
             * Called when the network is available.
             *
             * @param network The [Network] object identifying the network that is now available.
             */
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                logger.debug(TAG) { "NetworkCallback#onAvailable(network: $network) called" }
                // A user may add or remove a callback from inside this call on the same thread, since
                // the lock is reentrant, so the users are copied before the forEach runs.
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.toList().forEach {
                        it.onAvailable(network)
                    }
                }
            }

            /**
             * Called when access to the specified network is blocked or unblocked.
             * Forwarded to the users only on API 29+.
             *
             * @param network The [Network] whose blocked status has changed.
             * @param blocked The blocked status of this [Network].
             */
            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                super.onBlockedStatusChanged(network, blocked)
                logger.debug(TAG) { "NetworkCallback#onBlockedStatusChanged(network: $network, blocked: $blocked) called" }
                // Below API 29 this event is only logged and never reaches the users.
                if (Build.VERSION.SDK_INT >= 29) {
                    synchronized(networkCallbackUsers) {
                        networkCallbackUsers.toList().forEach {
                            it.onBlockedStatusChanged(network, blocked)
                        }
                    }
                }
            }

            /**
             * Called when the network corresponding to this callback has altered its capabilities.
             *
             * @param network The [Network] whose capabilities have changed.
             * @param networkCapabilities The new [NetworkCapabilities] for this network.
             */
            override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                logger.debug(TAG) {
                    "NetworkCallback#onCapabilitiesChanged(" +
                                "network: $network, " +
                                "networkCapabilities: $networkCapabilities" +
                                ") called"
                }
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.toList().forEach {
                        it.onCapabilitiesChanged(network, networkCapabilities)
                    }
                }
            }

            /**
             * Called when the network corresponding to this callback has altered its link properties.
             *
             * @param network The [Network] whose link properties have changed.
             * @param linkProperties The new [android.net.LinkProperties].
             */
            override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties)
                logger.debug(TAG) {
                    "NetworkCallback#onLinkPropertiesChanged(" +
                            "network: $network, " +
                            "linkProperties: $linkProperties" +
                            ") called"
                }
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.toList().forEach {
                        it.onLinkPropertiesChanged(network, linkProperties)
                    }
                }
            }

            /**
             * Called when the network corresponding to this callback is about to be disconnected.
             *
             * @param network The [Network] that is about to be disconnected.
             * @param maxMsToLive The time in milliseconds until the network will be disconnected.
             */
            override fun onLosing(network: Network, maxMsToLive: Int) {
                super.onLosing(network, maxMsToLive)
                logger.debug(TAG) { "NetworkCallback#onLosing(network: $network, maxMsToLive: $maxMsToLive) called" }
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.toList().forEach {
                        it.onLosing(network, maxMsToLive)
                    }
                }
            }

            /**
             * Called when the network corresponding to this callback disconnects.
             *
             * @param network The [Network] that was disconnected.
             */
            override fun onLost(network: Network) {
                super.onLost(network)
                logger.debug(TAG) { "NetworkCallback#onLost(network: $network) called" }
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.toList().forEach {
                        it.onLost(network)
                    }
                }
            }

            /**
             * Called when no network is found.
             */
            override fun onUnavailable() {
                super.onUnavailable()
                logger.debug(TAG) { "NetworkCallback#onUnavailable() called" }
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.toList().forEach {
                        it.onUnavailable()
                    }
                }
            }
        }

        /**
         * Try to register the default network callback for API 24+.
         * If it fails, attempt to register the network callback for API 21+.
         */
        val registeredNetworkCallbackProperly =
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && registerNetworkCallbackForApi24Plus()

        // The fallback request covers Wi-Fi transport only, so users then hear only about Wi-Fi
        // networks rather than the default network.
        if (!registeredNetworkCallbackProperly) {
            registerNetworkCallbackForApi21Plus()
        }
    }

    /**
     * Attempt to register a network callback on devices running Android API 21+.
     */
    @RequiresPermission(
        anyOf = [Manifest.permission.ACCESS_NETWORK_STATE],
    )
    private fun registerNetworkCallbackForApi21Plus() {
        try {
            networkCallback?.let {
                connectivityManager.registerNetworkCallback(
                    NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI).build(),
                    it
                )
            }
        } catch (e: Exception) {
            logger.warn(TAG, { "Exception when calling 'connectivityManager.registerNetworkCallback'" }, e)
        }
    }

    /**
     * Attempt to register a default network callback on devices running Android API 24+.
     */
    @RequiresApi(Build.VERSION_CODES.N)
    @RequiresPermission(
        anyOf = [Manifest.permission.ACCESS_NETWORK_STATE],
    )
    /**
     * Returns true only when a callback existed and registerDefaultNetworkCallback did not throw.
     * Any false result sends the caller to the fallback.
     */
    private fun registerNetworkCallbackForApi24Plus(): Boolean {
        var registered = false
        try {
            networkCallback?.let {
                connectivityManager.registerDefaultNetworkCallback(it)
                registered = true
            }
        } catch (e: SecurityException) {
            // Caught apart from other exceptions only to log a distinct message. Both paths return
            // false.
            logger.warn(TAG, { "Android 11 Security exception bug when calling 'connectivityManager.registerDefaultNetworkCallback'" }, e)
        } catch (e: Exception) {
            logger.warn(TAG, { "Exception when calling 'connectivityManager.registerDefaultNetworkCallback'" }, e)
        }
        return registered
    }

    /**
     * Unregisters the [NetworkCallback] from the [connectivityManager].
     */
    private fun unregisterNetworkCallback() {
        // Try to unregister the network callback if it exists, wrapped in a try-catch in case it crashes.
        networkCallback?.let { nc ->
            try {
                connectivityManager.unregisterNetworkCallback(nc)
            } catch (e: Exception) {
                logger.warn(TAG, { "Exception when calling 'connectivityManager.unregisterNetworkCallback()'" }, e)
            }
            // Cleared even if unregistering threw, so the next registration always builds a fresh
            // callback object.
            networkCallback = null
        }
    }

    override fun addAppComponentCallback(callback: () -> Unit) {
        // Only the latest callback is kept in the field; every one is also tracked so shutdown
        // unregisters them all.
        appComponentCallback = AppComponentCallback(callback, logger, defaultCoroutineContext)
        appContext.applicationContext.registerComponentCallbacks(appComponentCallback)
        appComponentCallback?.let { allAppComponentCallbacks.add(it) }
    }

    @RequiresPermission(
        anyOf = [Manifest.permission.ACCESS_NETWORK_STATE],
    )
    override fun addNetworkCallback(callback: NetworkCallback) {
        logger.debug(TAG) { "addNetworkCallback(callback: $callback) called" }
        synchronized(networkCallbackUsers) {
            networkCallbackUsers.add(callback)
            // Registers only when the first user arrives. A duplicate add leaves the size unchanged
            // and does not register again.
            if (networkCallbackUsers.size == 1) {
                registerNetworkCallback()
            }
        }
    }

    override suspend fun fetchBidderToken(): String {
        return withContext(ioCoroutineContext) {
            // A new provider is built on every call, so no token state is shared between calls.
            val bidderDataProvider = BidderTokenProvider(logger, appContext, ioCoroutineContext)
            val base64EncodedBidderToken = bidderDataProvider.fetchBase64EncodedBidderToken()

            // Emit a core telemetry event with the bidder token.
            CoreServiceProvider.component?.telemetryService()?.reportEvent(
                TelemetryEvent(
                    eventType = TelemetryEventType.BIDDER_TOKEN_GENERATION_COMPLETE,
                    severity = TelemetryEventSeverity.INFO,
                    timestamp = System.currentTimeMillis(),
                    message = "Successfully generated Base64 encoded bidder token: $base64EncodedBidderToken"
                ),
                true
            )

            base64EncodedBidderToken
        }
    }

    /**
     * The permission is checked at runtime inside registerNetworkCallback, so the lint check is
     * suppressed here.
     */
    @SuppressLint("MissingPermission")
    override fun initialize(complete: (Boolean) -> Unit) {
        logger.debug(TAG) { "initialize() called" }
        // Returns at once. The result arrives only through complete, and isInitialized() may still
        // be false until that runs.
        CoroutineScope(defaultCoroutineContext).launch {
            logger.debug(TAG) { "initialize() called" }
            mutex.withLock {
                if (isCoreServiceInitialized) {
                    logger.debug(TAG) { "Already initialized!" }
                } else {
                    var initializeScenario = ""
                    // In the shutdown scenario the network callback is not registered, but the
                    // service is still marked initialized.
                    if (ServiceUtils.isInitializedForShutdown(appContext)) {
                        initializeScenario = "for_shutdown"
                    } else {
                        synchronized(networkCallbackUsers) {
                            registerNetworkCallback()
                        }
                    }
                    isCoreServiceInitialized = true
                    logger.debug(TAG) { "initialize($initializeScenario) success? $isCoreServiceInitialized" }
                }
                // complete runs on the main context while the mutex is still held, so a concurrent
                // shutdown waits until it returns. It is also called with true when the service
                // was already initialized.
                withContext(mainCoroutineContext) {
                    complete(isCoreServiceInitialized)
                }
            }
        }
    }

    override fun isInitialized(): Boolean {
        return isCoreServiceInitialized
    }

    /**
     * Removes a [NetworkCallback] and, if this is the last one, unregisters the [networkCallback].
     *
     * @param callback One of the operations to remove.
     * @see [addNetworkCallback]
     */
    override fun removeNetworkCallback(callback: NetworkCallback) {
        logger.debug(TAG) { "removeNetworkCallback(callback: $callback) called" }
        synchronized(networkCallbackUsers) {
            networkCallbackUsers.remove(callback)
            // Unregisters once the last user is gone. Removing an unknown callback from an empty set
            // also reaches here, which is harmless because unregisterNetworkCallback does nothing when
            // networkCallback is null.
            if (networkCallbackUsers.isEmpty()) {
                unregisterNetworkCallback()
            }
        }
    }

    override fun shutdown() {
        // Runs asynchronously under the same mutex as initialize, so the two never interleave, but
        // isInitialized() can still return true right after this call returns.
        CoroutineScope(defaultCoroutineContext).launch {
            logger.debug(TAG) { "shutdown() called" }
            mutex.withLock {
                isCoreServiceInitialized = false
                // Users are cleared first so that no later event is forwarded to them once the
                // platform callback is removed.
                synchronized(networkCallbackUsers) {
                    networkCallbackUsers.clear()
                    unregisterNetworkCallback()
                }
                appComponentCallback?.let { listener ->
                    appContext.applicationContext.unregisterComponentCallbacks(listener)
                }
                synchronized(allAppComponentCallbacks) {
                    allAppComponentCallbacks.forEach { listener ->
                        appContext.applicationContext.unregisterComponentCallbacks(listener)
                    }
                    allAppComponentCallbacks.clear()
                }
            }
        }
    }

    private companion object {
        const val TAG = "CoreServiceImpl"
    }
}
