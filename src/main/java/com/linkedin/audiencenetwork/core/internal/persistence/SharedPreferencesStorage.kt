/*
 * Stores key-value pairs in one Android SharedPreferences file per module name, with every public
 * method switching to the injected IO coroutine context before touching the file. put turns each
 * supported value into a string (Base64 for byte arrays, the text of a stream, Gson JSON for data
 * models and collections) and commits it synchronously. get reads that string back and parses it
 * according to the requested KClass, giving null for a missing key, an unparsable value or an
 * unsupported type. String sets are handled separately by putSet and getSet, and writes report
 * success through the Boolean that commit returns.
 */
package com.linkedin.audiencenetwork.core.internal.persistence

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.Gson
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import java.io.BufferedReader
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.Locale
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

/**
 * Key-value storage backed by a module-specific shared preferences file.
 * All values are stored as strings (or string sets) and converted back based on the requested type.
 */
@SuppressLint("ApplySharedPref")
internal class SharedPreferencesStorage(
    private val appContext: Context,
    moduleName: String,
    @ModuleType("CORE_MODULE") internal val logger: Logger,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") internal val ioCoroutineContext: CoroutineContext,
    private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler,
    internal val gson: Gson
) {

    /**
     * The file name is this prefix plus moduleName, so instances created with the same moduleName
     * read and write the same file, while different modules stay apart.
     */
    private val linkedinAudienceNetworkKeyValueStoreSharedPreferences =
        "linkedinAudienceNetworkKeyValueStoreSharedPreferencesFor" + moduleName

    /**
     * MODE_PRIVATE limits access to the file to the calling application.
     */
    private fun getMySharedPreferences(): SharedPreferences {
        return appContext.getSharedPreferences(
            linkedinAudienceNetworkKeyValueStoreSharedPreferences,
            Context.MODE_PRIVATE
        )
    }

    // Lazy init sharedPreferences to contain logic until method is called.
    internal val sharedPreferences: SharedPreferences by lazy {
        // Kotlin's default lazy is synchronized, so the file is opened once, on first use; the
        // public methods all reach this from inside the IO context.
        getMySharedPreferences()
    }

    suspend fun clearAll(): Boolean =
        withContext(ioCoroutineContext) {
            // Clears every key in this module's file only; false means the write to disk failed.
            return@withContext sharedPreferences.edit().clear().commit()
        }

    suspend fun contains(key: String): Boolean =
        withContext(ioCoroutineContext) {
            return@withContext sharedPreferences.contains(key)
        }

    // This function attempts to detect at runtime the type of the class from [valueType] parameter, and converts
    // the stored string for [key] into the corresponding type
    suspend fun <T> get(key: String, valueType: KClass<*>): Any? =
        withContext(ioCoroutineContext) {
            // The branch is chosen by valueType, not by T, and the caller must cast the Any?
            // result. For example, stored "12a" read as Int gives null through toIntOrNull, and
            // "TRUE" read as Boolean gives true.
            return@withContext when (valueType) {
                String::class -> sharedPreferences.getString(key, null)
                Boolean::class -> {
                    // Locale.ROOT keeps the lowercasing independent of the device locale; any text
                    // other than "true" or "false" yields null.
                    sharedPreferences.getString(key, null)?.lowercase(Locale.ROOT)?.let {
                        when (it) {
                            "true" -> true
                            "false" -> false
                            else -> null
                        }
                    }
                }
                Int::class -> sharedPreferences.getString(key, null)?.toIntOrNull()
                Long::class -> sharedPreferences.getString(key, null)?.toLongOrNull()
                Float::class -> sharedPreferences.getString(key, null)?.toFloatOrNull()
                JSONObject::class -> {
                    try {
                        sharedPreferences.getString(key, null)?.let { JSONObject(it) }
                    } catch (e: JSONException) {
                        // Reads the raw string again so the warning shows exactly what failed to
                        // parse.
                        logger.warn("SharedPreferencesStorage", {
                            "Error parsing JSONObject: ${sharedPreferences.getString(key, null)}"
                        }, e)
                        null
                    }
                }
                ByteArray::class -> {
                    sharedPreferences.getString(key, null)?.let {
                        // Decoding with Base64.DEFAULT mirrors the flags used by put when
                        // encoding.
                        Base64.decode(it, Base64.DEFAULT)
                    }
                }
                InputStream::class -> {
                    sharedPreferences.getString(key, null)?.let {
                        // The stream is built from the stored text encoded as UTF-8, which is what
                        // put read from the original stream.
                        ByteArrayInputStream(it.toByteArray())
                    }
                }
                else -> {
                    // An unsupported class such as Double logs a warning and returns null, the
                    // same result as a missing key.
                    logger.warn("SharedPreferencesStorage", {
                        "Can't retrieve value for key: $key (with valueType: $valueType) as no matching type exists"
                    })
                    null
                }
            }
        }

    @Suppress("UNCHECKED_CAST")
    suspend fun <T : DataModel> getDataModel(key: String, valueType: KClass<*>): T? =
        withContext(ioCoroutineContext) {
            return@withContext sharedPreferences.getString(key, null)?.let {
                // Gson builds an instance of valueType's Java class, and the unchecked cast to T
                // is not verified here, so a T that differs from valueType only fails where the
                // caller uses the result.
                gson.fromJson(it, valueType.java) as T?
            }
        }

    suspend fun <T> getSet(key: String, elementClass: KClass<*>): Set<String>? =
        withContext(ioCoroutineContext) {
            // Only String elements are supported; any other elementClass logs a warning and
            // returns null.
            return@withContext if (elementClass == String::class) {
                sharedPreferences.getStringSet(key, null)
            } else {
                logger.warn("SharedPreferencesStorage", {
                    "Can't retrieve value for key: $key as no matching type exists"
                })
                null
            }
        }

    // This function attempts to detect at runtime the type of the value from [value] parameter, and stores the
    // value as its string representation
    suspend fun <T> put(key: String, value: T): Boolean =
        withContext(ioCoroutineContext) {
            // Branches are tried in order, so a Set given to put is stored as a JSON string by the
            // Collection branch, not as a string set; getSet cannot read that back.
            val valueAsString = when (value) {
                is String -> value
                is Boolean -> value.toString()
                is Int -> value.toString()
                is Long -> value.toString()
                is Float -> value.toString()
                is JSONObject -> value.toString()
                is ByteArray -> Base64.encodeToString(value, Base64.DEFAULT)
                is InputStream -> {
                    withContext(ioCoroutineContext) {
                        // Rewinds the stream to its mark, or to its start if none was set, before
                        // it is read.
                        value.reset()
                    }
                    // Reads the whole stream as UTF-8 text and then closes it, so the caller
                    // cannot reuse the stream afterwards.
                    value.bufferedReader().use(BufferedReader::readText)
                }
                // Data models and collections are stored as JSON since they can not be put in shared
                // preferences directly
                is DataModel, is Collection<*> -> gson.toJson(value)
                else -> {
                    logger.debug("SharedPreferencesStorage", {
                        "Can't store value: $value (for key: $key) as no matching type exists"
                    })
                    // Returns without writing, so any earlier value stored under the key is kept.
                    return@withContext false
                }
            }

            // Replaces any earlier value for the key; commit blocks until the write finishes and
            // returns whether it succeeded.
            return@withContext sharedPreferences.edit().putString(key, valueAsString).commit()
        }

    suspend fun <T> putSet(key: String, value: Set<out T>, elementClass: KClass<*>): Boolean =
        withContext(ioCoroutineContext) {
            if (elementClass == String::class) {
                // Each element is converted with toString, and elements with equal strings
                // collapse into one entry.
                return@withContext sharedPreferences
                    .edit()
                    .putStringSet(key, value.map { it.toString() }.toSet())
                    .commit()
            } else {
                logger.debug("SharedPreferencesStorage", {
                    "Can't store value: $value as no matching type exists"
                })
            }
            // Reached only when elementClass is not String.
            return@withContext false
        }

    suspend fun remove(key: String): Boolean =
        withContext(ioCoroutineContext) {
            // Removing a key that is absent counts as success, and skipping the edit avoids a
            // needless disk write.
            return@withContext if (sharedPreferences.contains(key)) {
                sharedPreferences.edit().remove(key).commit()
            } else {
                // key is not stored
                // return true
                true
            }
        }
}
