package com.google.ads.mediation.renlarix

import android.content.Context
import com.renlarix.sdk.RenlaRix
import com.renlarix.sdk.RenlaRixSettings
import com.renlarix.sdk.SdkInitListener

class RenlaRixHelper {
    companion object {
        /**
         * Looked up first as extras, then inside the "parameter" JSON string.
         */
        internal const val PARAM_NAME_APP_KEY = "appKey"
        internal const val PARAM_NAME_INITIALLY_MUTED = "initiallyMuted"
        internal const val PARAM_NAME_PLACEMENT_ID = "placementId"

        /**
         * Init states for each of AppKey
         */
        private val sdkStates = mutableMapOf<String, SdkInitState>()

        /**
         * Completion blocks for Ad Load requests. These are stored here before RenlaRix SDK
         * initialization and released in one batch after Base SDK initialization is finished.
         * This means every SDK initialization request will only initialize the SDK once, rather than
         * trying to initialize every time a new ad load is expected.
         */
        private val awaitingInitListeners = mutableMapOf<String, MutableList<(Boolean) -> Unit>>()

        private fun getInitState(appKey: String): SdkInitState? = sdkStates[appKey]

        private fun setInitState(appKey: String, state: SdkInitState) = state.also {
            sdkStates[appKey] = it
        }

        /**
         * Initialize the RenlaRix SDK if necessary.
         */
        @JvmStatic
        @Synchronized
        fun initSdk(context: Context, appKey: String, completeAction: (Boolean) -> Unit) {

            // An app key never seen before is treated as IDLE.
            val initState = getInitState(appKey) ?: SdkInitState.IDLE

            when (initState) {
                SdkInitState.INITIALIZED -> {
                    // All good, SDK is ready
                    completeAction(true)
                }
                else -> {
                    // initState is either:
                    // - SDK is not initialized, SdkInitState.IDLE
                    // - We have initialized ones but failed, SdkInitState.FAILED
                    // - In progress, SdkInitState.INITIALIZING

                    if (awaitingInitListeners[appKey] == null) {
                        awaitingInitListeners[appKey] = mutableListOf()
                    }

                    // Queued before RenlaRix.init is called, so a callback fired during init
                    // still reaches this listener.
                    awaitingInitListeners[appKey]?.add(completeAction)

                    // When INITIALIZING, the listener only waits in the queue, and no second init
                    // is started for the same key.
                    when (initState) {
                        // FAILED is retried by the next request, so each failure costs one more
                        // init attempt.
                        SdkInitState.IDLE,
                        SdkInitState.FAILED -> {
                            // Start SDK initialization process
                            setInitState(appKey, SdkInitState.INITIALIZING).also {
                                // Sends the same version string that adapterVersionInfo parses;
                                // keep both in step.
                                RenlaRixSettings.setSdkAdapter("admob_custom", "1.9.3.0")
                                RenlaRix.init(
                                    context,
                                    appKey,
                                    object : SdkInitListener {
                                        override fun onInitError() {
                                            synchronized(RenlaRixHelper) {
                                                setInitState(appKey, SdkInitState.FAILED)
                                                // remove() takes the whole list, so each queued
                                                // listener fires once and later requests start a new
                                                // list.
                                                awaitingInitListeners.remove(appKey)?.forEach {
                                                    it(false)
                                                }
                                            }
                                        }

                                        override fun onInitSuccess() {
                                            // The state is set before listeners run, so a listener
                                            // that calls initSdk again for this key completes
                                            // immediately instead of joining a list that was
                                            // already removed.
                                            synchronized(RenlaRixHelper) {
                                                setInitState(appKey, SdkInitState.INITIALIZED)
                                                awaitingInitListeners.remove(appKey)?.forEach {
                                                    it(true)
                                                }
                                            }
                                        }
                                    }
                                )
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        /**
         * Initialize the RenlaRix SDK multiple times if configuration has more than one AppKey declared.
         */
        fun initSdkWithMultipleAppKeys(
            context: Context,
            appKeys: Set<String>,
            completeAction: (Boolean) -> Unit
        ) {
            // An empty set reports failure, not success.
            if (appKeys.isEmpty()) {
                completeAction.invoke(false)
                return
            }

            val iterator = appKeys.iterator()

            var initializedAppKeys = 0
            // Placeholder so the lambda below can pass itself to initSdk.
            var appKeyCompleteAction: (Boolean) -> Unit = {}
            var receivedAtLeastOneInitSuccess = false
            var nextAppKeyToInit = iterator.next()

            // Keys are initialized one after another, each started from the previous key's
            // callback. The result is true if any key succeeded: with {A, B}, A failing and B
            // succeeding gives true.
            appKeyCompleteAction = {
                initializedAppKeys++
                if (it) {
                    receivedAtLeastOneInitSuccess = true
                }

                if (initializedAppKeys < appKeys.size && iterator.hasNext()) {
                    nextAppKeyToInit = iterator.next()
                    initSdk(context, nextAppKeyToInit, appKeyCompleteAction)
                } else {
                    completeAction(receivedAtLeastOneInitSuccess)
                }
            }

            initSdk(context, nextAppKeyToInit, appKeyCompleteAction)
        }
    }
}
