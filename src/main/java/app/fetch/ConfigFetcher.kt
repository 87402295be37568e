package app.fetch

import android.content.Context
import app.continuations.RemoteConfigServiceFactory
import com.google.gson.JsonObject

/**
 * Downloads one config file of the SDK; null when the request or the JSON fails.
 */
object ConfigFetcher {
    private val service by lazy(RemoteConfigServiceFactory)

    suspend fun fetch(context: Context, url: String): JsonObject? =
        runCatching { service.fetchJsonFromUrl(url) }.getOrNull()

    suspend fun fetchAmazon(context: Context, url: String): JsonObject? = fetch(context, url)
}
