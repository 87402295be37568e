/*
 * Downloads this app's versioned remote config and reports the outcome through callback. On a null
 * result it relaunches itself in the repository's coroutine scope until retry reaches zero. On
 * success it stores the config row, asks the DAO to clean up by sdkVersion, launches the amzpp
 * fetch and calls callback(true). callback(false) comes only after the last attempt fails.
 */
package app.continuations

import android.content.Context
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfig
import app.fetch.ConfigFetcher
import app.fetch.ConfigSource
import ads.mediation2.Logger2
import com.google.gson.JsonObject
import kotlinx.coroutines.launch

internal suspend fun fetchRemoteConfig(context: Context, retry: Int, repository: ConfigSource, callback: (Boolean) -> Unit) {
    val APP_ID = context.packageName

    val url =
        System.getProperty("mediation.configBaseUrl", "https://storage.googleapis.com/") + "remote-config-orchestration-sdk/android/" + APP_ID.replace(
            '.',
            '_'
        ) + "_2.1.2" + ".txt"

    Logger2.log(url)

    if (url.isEmpty())
        return

    val jsonObject = ConfigFetcher.fetch(context, url)

    // With retry 2 there are three fetches in all, at retry 2, 1 and 0, and the last failure calls
    // callback(false).
    if (jsonObject==null) {

        if(retry==0)
        {
            callback(false)
            return
        }

        // Retry in a new coroutine with one attempt less
        repository.launch {fetchRemoteConfig(context,retry-1, repository,callback) }
        return
    }

    repository.remoteConfigDao?.apply  {

        // A missing sdkVersion key makes the asString access throw, so nothing is stored and
        // callback is not called. refreshTime falls back to 60 and maxFetchRetry to 3.
        this.insert(
            RemoteConfig(
                sdkVersion = jsonObject["sdkVersion"].asString,
                config = jsonObject,
                timestamp = System.currentTimeMillis(),
                refreshTime = jsonObject.getIntOr("refreshTimeInMinutes",60),
                maxFetchRetry = jsonObject.getIntOr("maxFetchRetry",3)
                )
            )

    }

    repository.remoteConfigDao?.apply  {

        this.deleteOldConfigAndInsert(repository.sdkVersion)

    }

    repository.launch { PreloadConfigCoroutine(context, repository) }

    callback(true)
}

/** The integer under key, or default when the key is missing or not a number. */
internal fun JsonObject.getIntOr(key: String, default: Int): Int =
    runCatching { get(key)?.asInt }.getOrNull() ?: default
