package com.linkedin.audiencenetwork.core.auth

import com.linkedin.audiencenetwork.core.data.DataModel
import kotlinx.serialization.Serializable

/**
 * Represents an access token.
 *
 * @property token The API access token.
 * @property expiresInSeconds The remaining time in seconds until the expiration of this token.
 * @property generatedTimeInMillis The timestamp in milliseconds since epoch when the token was generated.
 */
@Serializable
data class AccessToken(
  val token: String,
  private val expiresInSeconds: Long,
  private val generatedTimeInMillis: Long
): DataModel {
  companion object {
    const val ACCESS_TOKEN_KEY = "token"
    const val ACCESS_TOKEN_EXPIRES_IN_KEY = "expiresInSeconds"
    const val ACCESS_TOKEN_CACHE_KEY = "x-li-access-token"
  }

  fun expirationTimeInMillis(): Long {
    // Seconds are scaled to millis. A token generated at 1,000,000 with 3600 seconds expires at
    // 4,600,000.
    return generatedTimeInMillis + (expiresInSeconds * 1000)
  }

  fun hasExpired(currentTimeInMillis: Long): Boolean {
    // The comparison is strict, so at exactly the expiration millisecond the token still counts as
    // valid.
    return expirationTimeInMillis() < currentTimeInMillis
  }
}
