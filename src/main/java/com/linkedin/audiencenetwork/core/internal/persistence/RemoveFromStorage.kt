/*
 * Removes a key from whichever backend the given type names and returns whatever that backend's
 * remove returns.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

internal suspend fun removeFromStorage(type: DataStorageType, impl: KeyValueStoreImpl, key: String) =
    when (type) {
        DataStorageType.SHARED_PREFERENCES -> impl.sharedPreferencesStorage.remove(key)
        DataStorageType.FILE -> impl.fileStorage.remove(key)
    }
