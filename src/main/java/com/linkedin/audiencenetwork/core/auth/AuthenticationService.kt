package com.linkedin.audiencenetwork.core.auth

import com.linkedin.audiencenetwork.core.Service

/**
 * A service that provides access tokens.
 */
interface AuthenticationService: Service {
  /**
   * The UUID of the client session.
   */
  val clientSessionUUID: String

  /**
   * The cached access token.
   */
  val accessToken: AccessToken

  /**
   * Fetches a new access token.
   */
  suspend fun fetchAccessToken(): Result<Unit>

  /**
   * Revokes the cached access token.
   */
  fun revokeAccessToken(): Boolean
}
