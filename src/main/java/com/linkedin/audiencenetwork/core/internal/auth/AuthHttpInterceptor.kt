package com.linkedin.audiencenetwork.core.internal.auth

import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.logging.Logger
import com.linkedin.audiencenetwork.core.networking.HttpInterceptResult
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor
import com.linkedin.audiencenetwork.core.networking.HttpRequest
import com.linkedin.audiencenetwork.core.networking.HttpResponse
import inject.AuthenticationServiceProvider
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Interceptor class to augment all outgoing and incoming http network calls of the SDK
 * with access token internally.
 */
internal class AuthHttpInterceptor(
    @ModuleType("CORE_MODULE") private val logger: Logger,
    private val authenticationService: AuthenticationServiceProvider,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext
) : HttpInterceptor {
    /**
     * [HttpInterceptor.intercept] method implementation.
     * Adds the access token to the outgoing http network call as "Authorization" header.
     * If access token is not present, then it will try to fetch the access token
     * from server asynchronously.
     */
    override fun intercept(
        httpRequest: HttpRequest
    ): HttpInterceptResult {
        // Read once so the null check and the header both use the same token.
        val accessToken = authenticationService.get().getAccessToken()
        // Only a placeholder or null is logged, never the token value.
        logger.debug(
            tag = "AuthHttpInterceptor",
            message = {
                "Intercepting network request: ${httpRequest.url}" +
                    " to add accessToken: ${if (accessToken != null) "[REDACTED]" else null}"
            }
        )
        return if (accessToken != null) {
            with(httpRequest) {
                // Replaces any Authorization header already on the request.
                headers["Authorization"] = "Bearer ${accessToken.token}"
                logger.debug(
                    tag = "AuthHttpInterceptor",
                    message = { "httpRequest: $this" }
                )
            }
            HttpInterceptResult(true, null)
        } else {
            // The fetch is not awaited. This request is rejected now and only a later retry can
            // use the new token. Every request made while no token is cached launches its own
            // fetch.
            CoroutineScope(ioCoroutineContext).launch {
                authenticationService.get().fetchAccessToken()
            }

            HttpInterceptResult(
                false,
                "Failed to fetch 'AccessToken' from cache." +
                    " Triggered the request to fetch 'AccessToken' from server," +
                    " so retry this network request again after some time."
            )
        }
    }

    /**
     * @see HttpInterceptor.shouldIntercept
     */
    override fun shouldIntercept(httpRequest: HttpRequest): Boolean {
        // Intercepting every request and adding access token
        return true
    }

    /**
     * [HttpInterceptor.intercept] method implementation.
     * If we get 401 response, then we revoke the access token and try to fetch
     * a new access token from server asynchronously.
     *
     * @see HttpResponse.statusCode
     */
    override fun <T> intercept(
        httpResponse: HttpResponse<T>
    ) {
        // Only 401 triggers revocation; any other status leaves the cached token in place.
        if (httpResponse.statusCode == 401) {
            logger.debug(
                tag = "AuthHttpInterceptor",
                message = {
                    "Intercepting network response: $httpResponse to revoke accessToken"
                }
            )
            // Revocation runs on the calling thread before the fetch is launched, so it completes
            // even if the fetch later fails.
            authenticationService.get().revokeAccessToken()
            CoroutineScope(ioCoroutineContext).launch {
                authenticationService.get().fetchAccessToken()
            }
        }
    }
}
