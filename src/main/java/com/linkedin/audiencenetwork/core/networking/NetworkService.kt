/*
 * Declares request execution with one or many interceptors, plus a key-based cache of data models.
 */
package com.linkedin.audiencenetwork.core.networking

import com.linkedin.audiencenetwork.core.Service
import yc.a_2
import yc.k_2

internal interface NetworkService : Service {
    /**
     * The interceptor is optional and null by default; the overload below takes a list instead.
     */
    fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptor: HttpInterceptor? = null
    )

    fun <T> execute(
        request: HttpRequest,
        listener: HttpResponseListener<T>,
        responseClass: Class<T>,
        httpInterceptors: List<HttpInterceptor>
    )

    /**
     * ttl is optional and null by default; the value is read back by the same key.
     */
    fun <T> putDataModelInCache(
        key: String,
        serializer: k_2,
        value: T,
        ttl: Long? = null
    )

    fun <T> getCachedDataModel(
        key: String,
        deserializer: a_2
    ): T?

    fun removeDataFromCache(key: String): Boolean
}
