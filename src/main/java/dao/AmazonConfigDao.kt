package dao
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigAmazon
interface AmazonConfigDao {
    suspend fun insert(config: RemoteConfigAmazon)
    suspend fun getAmazonConfig(): RemoteConfigAmazon?
}
