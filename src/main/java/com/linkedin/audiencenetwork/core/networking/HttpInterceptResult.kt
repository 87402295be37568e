/*
 * Pairs a proceed flag with an optional reason string.
 */
package com.linkedin.audiencenetwork.core.networking

internal data class HttpInterceptResult(
    val proceed: Boolean,
    val reason: String?
)
