/*
 * Runs a supplied callback on a coroutine when the system reports that the app's UI has been
 * hidden, by acting as a ComponentCallbacks2 listener. Only onTrimMemory does anything; the
 * configuration and low-memory callbacks are empty.
 */
package com.linkedin.audiencenetwork.core.internal

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

internal class AppComponentCallback(
    private val callback: () -> Unit,
    private val logger: Logger,
    @CoroutineContextType("DEFAULT_COROUTINE_CONTEXT")
    defaultCoroutineContext: CoroutineContext,
) : ComponentCallbacks2 {

    companion object {
        private const val LOG_TAG = "AppComponentCallback"
    }

    /**
     * Elements of defaultCoroutineContext take precedence over Dispatchers.Default, because the
     * right-hand side of + wins when both set the same key.
     */
    private val defaultContextScope = CoroutineScope(Dispatchers.Default + defaultCoroutineContext)

    override fun onTrimMemory(level: Int) {
        // Only TRIM_MEMORY_UI_HIDDEN counts as going to background; other levels such as
        // TRIM_MEMORY_RUNNING_LOW are ignored.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            logger.debug(LOG_TAG) { "Application went to background." }
            defaultContextScope.launch {
                callback()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // no-op
    }

    override fun onLowMemory() {
        // no-op
    }
}
