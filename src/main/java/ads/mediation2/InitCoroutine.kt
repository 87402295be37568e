/*
 * Finishes initialization in order: it reports success with the given list to the optional
 * callback, then has the loader preload ads for the configuration.
 */
package ads.mediation2

import android.content.Context
import app.adapter.InitCallback
import com.dorvador.sdk.mediation.AdConfiguration

internal class InitCoroutine(
    private val callback: InitCallback?,
    private val list: List<Any>,
    private val loader: AdLoader2,
    private val context: Context,
    private val configuration: AdConfiguration,
) {
    suspend fun run() {
        // A null callback skips the notification, but preloading still runs.
        callback?.notifySucceeded(list)
        loader.preloadAdOnInit(context, configuration)
    }

}
