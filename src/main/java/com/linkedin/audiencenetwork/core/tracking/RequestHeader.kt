/*
 * Serializable request header holding a page key that defaults to "UNKNOWN" when unset.
 */
package com.linkedin.audiencenetwork.core.tracking

import kotlinx.serialization.Serializable

@Serializable
data class RequestHeader(
  val pageKey: String = "UNKNOWN",
)
