/*
 * Persists one boolean flag in a private SharedPreferences file, recording whether initialization
 * for shutdown was requested. initializeForShutdown writes only when the stored value differs, and
 * isInitializedForShutdown reads it, giving false if it was never written.
 */
package com.linkedin.audiencenetwork.core.internal

import android.content.Context
import android.content.SharedPreferences

object ServiceUtils {
    private const val INIT_FOR_SHUTDOWN_SHARED_PREFERENCES = "init_for_shutdown_shared_preferences"
    private const val INITIALIZATION_FOR_SHUTDOWN = "initialization_for_shutdown"

    fun initializeForShutdown(appContext: Context, shouldInitializeForShutdown: Boolean) {
        // Skipping an equal value avoids a needless write; apply updates memory at once and writes
        // to disk asynchronously.
        if (isInitializedForShutdown(appContext) != shouldInitializeForShutdown) {
            getStorageStateSharedPreferences(appContext).edit()
                .putBoolean(
                    INITIALIZATION_FOR_SHUTDOWN,
                    shouldInitializeForShutdown
                )
                .apply()
        }
    }

    fun isInitializedForShutdown(appContext: Context) =
        getStorageStateSharedPreferences(appContext).getBoolean(
            INITIALIZATION_FOR_SHUTDOWN,
            false
        )

    private fun getStorageStateSharedPreferences(appContext: Context): SharedPreferences =
        appContext.getSharedPreferences(
            INIT_FOR_SHUTDOWN_SHARED_PREFERENCES,
            Context.MODE_PRIVATE
        )
}
