package dao
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfig
interface RemoteConfigDao {
    suspend fun insert(remoteConfig: RemoteConfig)
    suspend fun deleteOldConfigAndInsert(sdkVersion: String)
    suspend fun getRemoteConfig(sdkVersion: String): RemoteConfig?
}
