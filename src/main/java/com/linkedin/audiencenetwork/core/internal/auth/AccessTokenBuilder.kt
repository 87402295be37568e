package com.linkedin.audiencenetwork.core.internal.auth

import com.linkedin.audiencenetwork.core.Clock
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.auth.AccessToken
import com.linkedin.audiencenetwork.core.data.DataModel
import com.linkedin.audiencenetwork.core.data.DataModelBuilder
import com.linkedin.audiencenetwork.core.logging.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The class is for building [AccessToken] entity object from the JSON Object.
 */
internal open class AccessTokenBuilder(
    @ModuleType("CORE_MODULE") private val logger: Logger,
    private val clock: Clock
) : DataModelBuilder {
    /**
     * Builds the [AccessToken] entity object from the JSON Object.
     */
    override fun build(response: JSONObject): DataModel? {
        return response.run {
            try {
                // Only "token" and "expiresInSeconds" come from the response; the third argument
                // is the clock time at parse, not a server value.
                AccessToken(
                    getString("token"),
                    getLong("expiresInSeconds"),
                    clock.getCurrentTimestamp().timestampInMillis
                )
            } catch (e: JSONException) {
                logger.warn(
                    tag = "AccessTokenBuilder",
                    message = {
                        "Failed to map JSON element for response: $response while building 'AccessToken'"
                    },
                    e
                )
                // A missing or wrongly typed field gives null instead of throwing, so callers must
                // handle a null result.
                null
            }
        }
    }

    /**
     * Building from a [JSONArray] is not supported, so this always returns null.
     */
    override fun build(response: JSONArray): DataModel? {
        return null
    }

    /**
     * Not supported, always returns null.
     */
    override suspend fun build(): DataModel? {
        return null
    }

    /**
     * Not supported, always returns null.
     */
    override suspend fun buildWithRestLiEncoding(): DataModel? {
        return null
    }
}
