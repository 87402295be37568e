/*
 * Records, for each key, which storage backend holds its value, in a private preferences file,
 * with every access moved onto the IO coroutine context. storeInDirectory writes the enum
 * constant's name and getFromDirectory turns it back with valueOf, so the two must use the same
 * names.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import android.content.SharedPreferences
import com.linkedin.audiencenetwork.core.CoroutineContextType
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.withContext

// Maintains a table of keys and types in shared preferences.
internal class DirectorySharedPreferences(
    private val appContext: Context,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext
) {
    private var sharedPreferences: SharedPreferences = appContext.getSharedPreferences(
        "linkedinAudienceNetworkDirectorySharedPreferences", Context.MODE_PRIVATE
    )

    suspend fun getDirectorySharedPreferences(): SharedPreferences = withContext(ioCoroutineContext) {
        sharedPreferences
    }

    suspend fun containsInDirectory(key: String): Boolean = withContext(ioCoroutineContext) {
        sharedPreferences.contains(key)
    }

    suspend fun storeInDirectory(key: String, store: DataStorageType): Boolean =
        withContext(ioCoroutineContext) {
            // commit writes synchronously and returns whether the write succeeded, which is why it
            // runs on the IO context.
            sharedPreferences.edit().putString(key, store.toString()).commit()
        }

    suspend fun getFromDirectory(key: String): DataStorageType? = withContext(ioCoroutineContext) {
        // Checks for the key first so that a missing key gives null without reaching valueOf; a
        // stored name that matches no constant makes valueOf throw.
        if (containsInDirectory(key)) {
            sharedPreferences.getString(key, null)?.let {
                DataStorageType.valueOf(it)
            }
        } else {
            null
        }
    }

    suspend fun removeFromDirectory(key: String): Boolean = withContext(ioCoroutineContext) {
        sharedPreferences.edit().remove(key).commit()
    }
}
