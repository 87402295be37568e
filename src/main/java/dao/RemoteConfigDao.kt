package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfig

/**
 * The remote-config table of RemoteConfigDatabase; app.db.ServiceHelper (mode 0) implements it.
 */
@Dao
interface RemoteConfigDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(remoteConfig: RemoteConfig)

    /**
     * Deletes the configs of every other SDK version; the new config is inserted by [insert].
     */
    @Query("DELETE FROM remote_config WHERE sdkVersion != :sdkVersion")
    suspend fun deleteOldConfigAndInsert(sdkVersion: String)

    @Query("SELECT * FROM remote_config WHERE sdkVersion = :sdkVersion")
    suspend fun getRemoteConfig(sdkVersion: String): RemoteConfig?
}
