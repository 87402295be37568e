/*
 * Writes and reads the Amazon remote config through Room on coroutines, passing each call's work
 * to a RoomCallable built with 0 for the insert and 1 for the query.
 */
package app.db

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigAmazon
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigDatabase_Impl
import dao.AmazonConfigDao

/**
 * Room's implementation of [AmazonConfigDao] for RemoteConfigDatabase; configs are stored as Gson
 * JSON.
 */
class AmzppConfigDao(@JvmField val database: RemoteConfigDatabase_Impl) : AmazonConfigDao {
    @JvmField
    val gsonHolder = GsonHolder(1)

    @JvmField
    val insertAdapter = MultiEntityInsertAdapter(this, database, 0)

    override suspend fun insert(config: RemoteConfigAmazon) {
        // The true argument runs the insert inside a transaction; the read below passes false.
        CoroutinesRoom.execute(database, true, RoomCallable(0, this, config))
    }

    override suspend fun getAmazonConfig(): RemoteConfigAmazon? {
        // Only the newest row by timestamp is returned, so older stored configs are never read
        // here.
        val query = RoomSQLiteQuery.acquire("SELECT * FROM remote_config_amzpp ORDER BY timestamp DESC LIMIT 1", 0)
        return CoroutinesRoom.execute(database, false, RoomCallable(1, this, query)) as RemoteConfigAmazon?
    }
}
