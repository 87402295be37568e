package com.linkedin.audiencenetwork.core.internal.persistence

import android.content.Context
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import java.io.ByteArrayInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FilenameFilter
import java.io.InputStream
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.withContext
import org.json.JSONObject

private const val TAG = "FileStorage"

/**
 * An Android-based persistent key-value store that uses files for its data storage needs
 */
internal class FileStorage(
    private val appContext: Context,
    private val moduleName: String,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler
) {
    private val moduleDirectory = File(appContext.filesDir, moduleName)

    private fun getFileFromFileName(fileName: String): File? {
        val files = moduleDirectory.listFiles(
            FilenameFilter { _, name -> matchesFileName(fileName, name) }
        )
        // listFiles returns null when the module directory does not exist, which is treated like
        // no match.
        return if (files?.isNotEmpty() == true) {
            // Since there should only be one file matching that name
            files[0]
        } else {
            null
        }
    }

    /**
     * Compares only the stem before the first dot, so "prefs" matches "prefs.json" and "prefs.txt"
     * alike, and "a.b.json" has stem "a".
     */
    private fun matchesFileName(fileName: String, name: String?) =
        fileName == name!!.substringBefore('.')

    private fun <T : Any?> getFileNameWithExtension(key: String, data: T?): String {
        return when (data) {
            is JSONObject -> {
                "$key.json"
            }
            is String, is ByteArray, is InputStream -> {
                "$key.txt"
            }
            else -> {
                key
            }
        }
    }

    private suspend fun <T : Any> putInFile(key: String, value: T): Boolean =
        withContext(ioCoroutineContext) {
            val fileName = getFileNameWithExtension(key, value)
            val file = File(moduleDirectory, fileName)
            var outputStream: FileOutputStream
            try {
                // Opening the stream creates the file or truncates an existing one.
                outputStream = FileOutputStream(file)
            } catch (e: Exception) {
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, cause = e)
                logger.error(TAG, { "Cannot put data with key $key as file with name $fileName is not accessible." }, e)
                return@withContext false
            }

            return@withContext try {
                outputStream.use { output ->
                    if (value is InputStream) {
                        // reset rewinds to the stream's mark; a stream without mark support throws
                        // here and the outer catch returns false.
                        value.use { input ->
                            input.reset()
                            // Only counts as success if at least one byte was copied, so an empty
                            // stream returns false.
                            return@withContext input.copyTo(output) > 0
                        }
                    } else {
                        when (value) {
                            is JSONObject -> value.toString().toByteArray()
                            is String -> value.toByteArray()
                            is ByteArray -> value
                            else -> null
                        }?.let {
                            output.write(it)
                            return@withContext true
                        }
                        // Values that are not JSONObject, String, ByteArray or InputStream are not
                        // written.
                        return@withContext false
                    }
                }
            } catch (e: Exception) {
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(TAG, cause = e)
                logger.error(TAG, { "Failed to put data with key $key in file $fileName." }, e)
                return@withContext false
            }
        }

    /**
     * Initializes the storage by creating the base module directory if it does not exist
     * @return true if the initialization is successful, otherwise false
     */
    suspend fun initializeAll(): Boolean = withContext(ioCoroutineContext) {
        if (moduleDirectory.exists()) {
            return@withContext true
        }
        // The exists check comes first because mkdirs returns false for a directory that is
        // already there.
        if (moduleDirectory.mkdirs()) {
            return@withContext true
        }
        logger.error(TAG, { "Failed to initialize FileStorage" }, null)
        return@withContext false
    }

    /**
     * @param key Identifier of the data item
     * @param value Data to be stored
     * @return true if data is successfully stored, otherwise false
     */
    suspend fun <T : Any> put(
        key: String,
        value: T
    ): Boolean = withContext(ioCoroutineContext) {
        // Runs on every put so writes still succeed after clearAll has deleted the module
        // directory.
        if (!initializeAll()) {
            logger.error(TAG, { "Cannot put data with key $key as storage is not initialized successfully." }, null)
            return@withContext false
        }
        return@withContext putInFile(key, value)
    }

    /**
     * @param key Identifier of the data item
     * @return the stored data item
     */
    @Suppress("UNCHECKED_CAST")
    suspend fun <T : Any?> get(
        key: String,
        valueType: KClass<*>
    ): T? = withContext(ioCoroutineContext) {
        // The extension picked here has to match the one getFileNameWithExtension gave the value
        // on put.
        val fileName = when {
            valueType == JSONObject::class -> { "$key.json" }
            valueType == InputStream::class || valueType == ByteArray::class || valueType == String::class -> { "$key.txt" }
            else -> key
        }
        val file = File(moduleDirectory, fileName)
        val inputStream: FileInputStream
        try {
            // A missing file throws here and is reported before returning null.
            inputStream = FileInputStream(file)
        } catch (e: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                TAG,
                {
                    "Exception raised while accessing file with key $key"
                },
                e
            )
            return@withContext null
        }
        val value: String
        try {
            // The stream is closed by use, including when reading throws.
            val bytes = inputStream.use { stream -> stream.readBytes() }
            value = String(bytes, Charsets.UTF_8)

            // Value types other than the four listed return null.
            return@withContext when (valueType) {
                String::class -> { value as T }
                JSONObject::class -> { JSONObject(value) as T }
                ByteArray::class -> { bytes as T }
                InputStream::class -> {
                    ByteArrayInputStream(bytes) as T
                }
                else -> { null }
            }
        } catch (e: Exception) {
            liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                TAG,
                {
                    "Exception raised while accessing file content with key $key"
                },
                e
            )
            return@withContext null
        }
    }

    /**
     * Removes the given data item and its associated key from the store
     * @param fileName File/Key identifier of the data item
     * @return true if the removal is successful, otherwise false
     */
    suspend fun remove(fileName: String): Boolean = withContext(ioCoroutineContext) {
        // A key with no matching file counts as removed and returns true; otherwise the delete
        // result is returned.
        getFileFromFileName(fileName)?.delete() ?: run {
            logger.error(TAG, { "Could not delete file with name $fileName as file does not exist" }, null)
            true
        }
    }

    /**
     * @param key Identifier of the data item
     * @return true if the given key is present in the store, otherwise false
     */
    suspend fun contains(key: String): Boolean = withContext(ioCoroutineContext) {
        // True for a file with this stem whatever its extension.
        getFileFromFileName(key)?.exists() ?: run {
            false
        }
    }

    /**
     * Clears all data in the store
     * @return true if clearing is successful, otherwise false
     */
    suspend fun clearAll(): Boolean = withContext(ioCoroutineContext) { moduleDirectory.deleteRecursively() }
}
