package app.fetch

import android.content.Context
import app.continuations.fetchRemoteConfig
import app.continuations.getRemoteConfig
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigDatabase
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * The remote config store: the Room DAOs of the two config files, for this SDK version, and the
 * scope the fetches run in.
 */
class ConfigSource(context: Context?) : CoroutineScope {
    val sdkVersion = "2.1.2"

    private val database = context?.let { RemoteConfigDatabase.getInstance(it) }
    val remoteConfigDao = database?.configDao()
    val amzppConfigDao = database?.amazonDao()

    suspend fun getRemoteConfig() = getRemoteConfig(this)

    /** Fetches the config file, with retry more attempts, and reports whether it is stored. */
    suspend fun fetch(context: Context?, retry: Int, onComplete: (Boolean) -> Unit) {
        fetchRemoteConfig(context ?: return onComplete(false), retry, this, onComplete)
    }

    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO
}
