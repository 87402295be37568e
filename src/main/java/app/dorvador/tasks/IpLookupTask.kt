/*
 * Runs as a suspend lambda over a CoroutineScope, ignores the scope and delegates to run; the
 * variant decides whether it looks up the public IP or starts the owner's advertising-id fetch.
 */
package app.dorvador.tasks

import app.analytics.DeviceInfo2
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import java.net.URL

/**
 * Variant 0 stores the public IP address (or the fallback on failure);
 * any other variant asks the owner to fetch the advertising id.
 */
class IpLookupTask(
    private val owner: DeviceInfo2,
    private val variant: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        if (variant == 0) {
            try {
                val connection = URL("https://api.ipify.org")
                    .openConnection() as HttpURLConnection
                connection.requestMethod = "GET"

                // Only HTTP 200 stores the body as read; any other status or any thrown exception
                // stores the owner's fallback device id instead.
                if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val response = connection.inputStream.bufferedReader().use { it.readText() }
                    owner.cachedValue = response
                } else {
                    owner.cachedValue = owner.fallbackDeviceId
                }
            } catch (e: Exception) {
                owner.cachedValue = owner.fallbackDeviceId
            }
        } else {
            owner.fetchAdvertisingId()
        }
    }
}
