/*
 * Carries a status code, defaulting to 200, optional headers and a typed body.
 */
package com.linkedin.audiencenetwork.core.networking

internal data class HttpResponse<T>(
    val statusCode: Int = 200,
    val headers: Map<String, String>?,
    val body: T?
)
