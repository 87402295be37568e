package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigAmazon

/**
 * The Amazon-config table of RemoteConfigDatabase; app.db.AmzppConfigDao implements it.
 */
@Dao
interface AmazonConfigDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(config: RemoteConfigAmazon)

    /**
     * The newest stored Amazon config, or null when none is stored.
     */
    @Query("SELECT * FROM remote_config_amzpp ORDER BY timestamp DESC LIMIT 1")
    suspend fun getAmazonConfig(): RemoteConfigAmazon?
}
