/*
 * Stores key-value data for one module in two backends, SharedPreferencesStorage and FileStorage,
 * and records in DirectorySharedPreferences which backend holds each key. Each put first removes
 * any existing value for the key, then writes to the chosen backend, then records that backend in
 * the directory. JSON, byte array and stream values of at least 2 MiB go to files, and everything
 * else goes to shared preferences. Every read, contains and remove starts with a directory lookup,
 * so a key with no directory entry reads as absent. Public calls switch to the injected IO
 * coroutine context, and construction starts file storage initialization in the background under
 * the injected mutex.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

internal class KeyValueStoreImpl(
    appContext: Context,
    moduleName: String,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    private val mutex: Mutex,
    gson: Gson,
) : KeyValueStore {

    companion object {
        /**
         * Used as an integer divisor in dataIsLarge, so the fractional part of a size in MiB is
         * dropped.
         */
        private const val BytesInMb = 1024 * 1024
    }

    /**
     * Holds only values that dataIsLarge routes to files: large JSON objects, byte arrays and
     * streams.
     */
    @VisibleForTesting
    internal val fileStorage = FileStorage(appContext, moduleName, logger, ioCoroutineContext, liUncaughtExceptionHandler)

    @VisibleForTesting
    internal val sharedPreferencesStorage = SharedPreferencesStorage(
        appContext,
        moduleName,
        logger,
        ioCoroutineContext,
        liUncaughtExceptionHandler,
        gson,
    )
    /**
     * The only record of which backend holds a key. Reads, contains and remove all consult it
     * before touching any backend.
     */
    private val directorySharedPreferences = DirectorySharedPreferences(appContext, ioCoroutineContext)

    init {
        // launch returns at once, so the constructor does not wait for initialization. The scope
        // is not stored, so nothing here cancels or awaits the job.
        CoroutineScope(ioCoroutineContext).launch {
            // The mutex is injected, so any other code that locks the same instance waits until
            // file storage initialization has finished.
            mutex.withLock {
                initializeStores()
            }
        }
    }

    /**
     * Returns true only when both the shared preferences write and the directory entry succeed.
     */
    override suspend fun put(key: String, value: Int): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, value)
        }
    }

    override suspend fun put(key: String, value: Long): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, value)
        }
    }

    override suspend fun put(key: String, value: Float): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, value)
        }
    }

    override suspend fun put(key: String, value: String): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, value)
        }
    }

    /**
     * elementClass is passed unchanged to putSet, where it describes the set's element type.
     */
    override suspend fun <T> put(key: String, value: Set<T>, elementClass: KClass<*>): Boolean {
        return withContext(ioCoroutineContext) {
            putSetInSharedPreferencesStorage(key, value, elementClass)
        }
    }

    override suspend fun put(key: String, data: JSONObject): Boolean {
        return withContext(ioCoroutineContext) {
            // For example, a JSON string of 1.5 MiB gives 1572864 / 1048576 = 1, which is not
            // above 1, so it stays in shared preferences.
            if (!dataIsLarge(data)) {
                putInSharedPreferencesStorage(key, data)
            } else {
                putInFile(key, data)
            }
        }
    }

    override suspend fun put(key: String, data: ByteArray): Boolean {
        return withContext(ioCoroutineContext) {
            // This uses the same size rule as the JSON put with the branches in the other order:
            // 2097152 bytes or more go to a file.
            if (dataIsLarge(data)) {
                putInFile(key, data)
            } else {
                putInSharedPreferencesStorage(key, data)
            }
        }
    }

    override suspend fun put(key: String, value: Boolean): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, value)
        }
    }

    override suspend fun put(key: String, stream: InputStream): Boolean {
        return withContext(ioCoroutineContext) {
            // Reading the whole stream closes the caller's stream. The bytes are then wrapped in a
            // new stream because the original is used up. The size check receives the byte array,
            // so its stream branch is not used here.
            val bytes = stream.use { it.readBytes() }
            if (!dataIsLarge(bytes)) {
                putInSharedPreferencesStorage(key, ByteArrayInputStream(bytes))
            } else {
                putInFile(key, ByteArrayInputStream(bytes))
            }
        }
    }

    /**
     * Data models always go to shared preferences whatever their size.
     */
    override suspend fun put(key: String, model: DataModel): Boolean {
        return withContext(ioCoroutineContext) {
            putInSharedPreferencesStorage(key, model)
        }
    }

    override suspend fun getByteArray(key: String): ByteArray? {
        return withContext(ioCoroutineContext) {
            // The elvis operator returns null from withContext when the directory has no entry for
            // the key.
            when (getStorageInformation(key) ?: return@withContext null) {
                DataStorageType.SHARED_PREFERENCES -> {
                    getFromSharedPreferencesStorage(key, ByteArray::class)
                }
                // Only byte arrays, JSON objects and streams have a file branch, because only
                // their puts can write to files.
                DataStorageType.FILE -> fileStorage.get(key, ByteArray::class)
            }
        }
    }

    override suspend fun getInt(key: String): Int? {
        return withContext(ioCoroutineContext) {
            when (getStorageInformation(key) ?: return@withContext null) {
                // A directory entry of FILE under this key yields null instead of a file read,
                // since ints are never written to files.
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Int::class)
                else -> null
            }
        }
    }

    override suspend fun getLong(key: String): Long? {
        return withContext(ioCoroutineContext) {
            when (getStorageInformation(key) ?: return@withContext null) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Long::class)
                else -> null
            }
        }
    }

    override suspend fun getFloat(key: String): Float? {
        return withContext(ioCoroutineContext) {
            when (getStorageInformation(key) ?: return@withContext null) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Float::class)
                else -> null
            }
        }
    }

    override suspend fun getString(key: String): String? {
        return withContext(ioCoroutineContext) {
            when (getStorageInformation(key) ?: return@withContext null) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, String::class)
                else -> null
            }
        }
    }

    override suspend fun <T> getSet(key: String, elementClass: KClass<*>): Set<T>? {
        return withContext(ioCoroutineContext) {
            when (getStorageInformation(key) ?: return@withContext null) {
                DataStorageType.SHARED_PREFERENCES -> getSetFromSharedPreferencesStorage(key, elementClass)
                else -> null
            }
        }
    }

    override suspend fun getJSONObject(key: String): JSONObject? {
        return withContext(ioCoroutineContext) {
            when (getStorageInformation(key) ?: return@withContext null) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, JSONObject::class)
                DataStorageType.FILE -> fileStorage.get(key, JSONObject::class)
            }
        }
    }

    override suspend fun getBoolean(key: String): Boolean? {
        return withContext(ioCoroutineContext) {
            when (getStorageInformation(key) ?: return@withContext null) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, Boolean::class)
                else -> null
            }
        }
    }

    override suspend fun getInputStream(key: String): InputStream? {
        return withContext(ioCoroutineContext) {
            when (getStorageInformation(key) ?: return@withContext null) {
                DataStorageType.SHARED_PREFERENCES -> getFromSharedPreferencesStorage(key, InputStream::class)
                DataStorageType.FILE -> fileStorage.get(key, InputStream::class)
            }
        }
    }

    /**
     * modelClass is passed to the shared preferences storage, which uses it to rebuild the model.
     * A FILE entry yields null.
     */
    override suspend fun <T : DataModel> getDataModel(key: String, modelClass: KClass<*>): T? {
        return withContext(ioCoroutineContext) {
            when (getStorageInformation(key) ?: return@withContext null) {
                DataStorageType.SHARED_PREFERENCES -> sharedPreferencesStorage.getDataModel(key, modelClass)
                else -> null
            }
        }
    }

    /**
     * A key counts as present only if the directory has an entry for it and the backend it names
     * also reports the key.
     */
    override suspend fun contains(key: String): Boolean {
        return withContext(ioCoroutineContext) {
            when (getStorageInformation(key) ?: return@withContext false) {
                DataStorageType.SHARED_PREFERENCES -> sharedPreferencesStorage.contains(key)
                DataStorageType.FILE -> fileStorage.contains(key)
            }
        }
    }

    override suspend fun clear(): Boolean {
        return withContext(ioCoroutineContext) {
            // Because && short-circuits, file storage is cleared only when clearing shared
            // preferences returns true.
            sharedPreferencesStorage.clearAll() && fileStorage.clearAll()
        }
    }

    override suspend fun remove(key: String): Boolean {
        return withContext(ioCoroutineContext) {
            // The directory is checked twice: once for the stored type and once for membership.
            // The directory entry is removed before the backend value.
            val storageInformationMatch = getStorageInformation(key) ?.let { storedStorageType ->
                directorySharedPreferences.containsInDirectory(key).let { isStoredInDirectory ->
                    (if (isStoredInDirectory) {
                        directorySharedPreferences.removeFromDirectory(key)
                    } else {
                        // && short-circuits, so the backend value is removed only after the
                        // directory entry was removed successfully. The result is true only if
                        // both steps succeed.
                        false
                    }) && remove(key, storedStorageType)
                }
            } ?: false

            storageInformationMatch
        }
    }

    /**
     * Helper function to initialize the file storage
     */
    private suspend fun initializeStores() {
        return withContext(ioCoroutineContext) {
            // Runs only from the init block, inside the mutex.
            fileStorage.initializeAll()
        }
    }

    /**
     * Helper function to determine whether the data is large enough to store using a file
     */
    private fun <T> dataIsLarge(data: T): Boolean {
        // Integer division means size / 1048576 must reach 2, so values under 2097152 bytes are
        // small. For example, 3000000 / 1048576 = 2 makes a value large. Any other type gives 1 /
        // 1048576 = 0, which is never large.
        return when (data) {
            is JSONObject -> data.toString().toByteArray().size
            is ByteArray -> data.size
            is InputStream -> data.use { it.readBytes() }.size
            else -> 1
        } / BytesInMb > 1
    }

    private suspend fun <T : Any> putInSharedPreferencesStorage(key: String, value: T): Boolean {
        return withContext(ioCoroutineContext) {
            // The result is ignored. Removing first means that a key which moves between backends,
            // such as a large file-backed JSON replaced by a small one, leaves no old value behind
            // in the other backend.
            remove(key)
            sharedPreferencesStorage.put(key, value)
                .let { didPut ->
                    if (didPut) {
                        // The directory write's result becomes the put's result. A failed
                        // directory write rolls back the value just stored.
                        storeInDirectory(key, DataStorageType.SHARED_PREFERENCES)
                    } else {
                        // A failed backend write returns false without creating any directory
                        // entry.
                        return@withContext false
                    }
                }
        }
    }

    private suspend fun <T> putSetInSharedPreferencesStorage(key: String, value: Set<T>, elementClass: KClass<*>): Boolean {
        return withContext(ioCoroutineContext) {
            remove(key)
            // This follows the same remove, write and record sequence as
            // putInSharedPreferencesStorage, using putSet so the element class is kept.
            sharedPreferencesStorage.putSet(key, value, elementClass)
                .let { didPut ->
                    if (didPut) {
                        storeInDirectory(key, DataStorageType.SHARED_PREFERENCES)
                    } else {
                        return@withContext false
                    }
                }
        }
    }

    private suspend fun <T : Any> putInFile(key: String, data: T): Boolean {
        return withContext(ioCoroutineContext) {
            remove(key)
            // FileStorage receives JSON objects, byte arrays or byte array streams here, depending
            // on which put chose the file branch.
            fileStorage.put(key, data)
                .let { didPut ->
                    if (didPut) {
                        storeInDirectory(key, DataStorageType.FILE)
                    } else {
                        return@withContext false
                    }
                }
        }
    }

    private suspend fun storeInDirectory(key: String, dataStorageType: DataStorageType): Boolean {
        return withContext(ioCoroutineContext) {
            // A value the directory does not point to can never be read back, so a failed
            // directory write removes the value just stored. The put then reports false.
            directorySharedPreferences.storeInDirectory(key, dataStorageType).let { didStore ->
                if (didStore) {
                    true
                } else {
                    remove(key, dataStorageType)
                    false
                }
            }
        }
    }

    private suspend fun getStorageInformation(key: String): DataStorageType? {
        return withContext(ioCoroutineContext) {
            // Null means the key is unknown to the store, and every public read then returns null
            // or false.
            directorySharedPreferences.getFromDirectory(key)
        }
    }

    private suspend fun <T> getFromSharedPreferencesStorage(key: String, valueType: KClass<*>): T? {
        return withContext(ioCoroutineContext) {
            sharedPreferencesStorage.get(key, valueType)
        }
    }

    private suspend fun <T> getSetFromSharedPreferencesStorage(key: String, elementClass: KClass<*>): Set<T>? {
        return withContext(ioCoroutineContext) {
            sharedPreferencesStorage.getSet(key, elementClass)
        }
    }

    /**
     * Removes the value from one backend only and leaves the directory unchanged. The public
     * remove calls it after clearing the directory entry, and storeInDirectory calls it to roll
     * back.
     */
    private suspend fun remove(key: String, storage: DataStorageType): Boolean {
        return withContext(ioCoroutineContext) {
            when (storage) {
                DataStorageType.SHARED_PREFERENCES -> sharedPreferencesStorage.remove(key)
                DataStorageType.FILE -> fileStorage.remove(key)
            }
        }
    }
}
