/*
 * Fetches the remote ad configuration through the configRef of the given RemoteConfiguration,
 * blocking the calling thread until the IO-dispatched fetch returns, then parses its config text
 * with Gson into an AdConfiguration.
 */
package ads.mediation2

import android.content.Context
import com.dorvador.sdk.mediation.AdConfiguration
import com.google.gson.Gson
import app.continuations.getRemoteConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class AdConfigurationProvider(val remoteConfiguration: RemoteConfiguration, context: Context) {
    fun getAdConfiguration(): AdConfiguration? {
        val gson = Gson()
        val jsonAdConfiguration = remoteConfiguration.configRef?.let {
            val remoteConfig = runBlocking(Dispatchers.IO) {
                getRemoteConfig(it)
            }
            remoteConfig?.config // Return null if either part is null
        }
        // A null config becomes the string "null", which Gson parses to a null AdConfiguration.
        val adConfiguration = gson.fromJson(jsonAdConfiguration.toString(), AdConfiguration::class.java)
        return adConfiguration
    }
}
