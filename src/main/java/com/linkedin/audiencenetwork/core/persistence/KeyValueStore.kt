/*
 * Declares an asynchronous key-value persistence contract keyed by string. It has typed getters
 * and put overloads for primitives, byte arrays, JSON objects, input streams, typed sets and
 * DataModel instances, plus contains, remove and clear. Every method is a suspend function
 * returning Any, so callers must check or cast each result themselves.
 */
package com.linkedin.audiencenetwork.core.persistence

import com.linkedin.audiencenetwork.core.data.DataModel
import java.io.InputStream
import kotlin.reflect.KClass
import org.json.JSONObject

interface KeyValueStore {
    suspend fun getString(key: String): Any
    suspend fun put(key: String, value: String): Any
    suspend fun getBoolean(key: String): Any
    suspend fun put(key: String, value: Boolean): Any
    suspend fun getInt(key: String): Any
    suspend fun put(key: String, value: Int): Any
    suspend fun getFloat(key: String): Any
    suspend fun put(key: String, value: Float): Any
    suspend fun getByteArray(key: String): Any
    suspend fun put(key: String, data: ByteArray): Any
    suspend fun getLong(key: String): Any
    suspend fun put(key: String, value: Long): Any
    suspend fun getJSONObject(key: String): Any
    suspend fun put(key: String, data: JSONObject): Any
    suspend fun getInputStream(key: String): Any
    suspend fun put(key: String, stream: InputStream): Any
    /**
     * The element class is passed explicitly because T is erased at runtime, so an implementation
     * has no other way to learn the set's element type.
     */
    suspend fun <T> put(key: String, value: Set<T>, elementClass: KClass<T>): Any
    suspend fun <T> getSet(key: String, elementClass: KClass<T>): Any
    suspend fun put(key: String, model: DataModel): Any
    suspend fun <T : DataModel> getDataModel(key: String, modelClass: KClass<T>): Any
    suspend fun contains(key: String): Any
    suspend fun remove(key: String): Any
    suspend fun clear(): Any
}
