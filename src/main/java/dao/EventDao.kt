package dao
import com.dorvador.sdk.mediation.analytics.db.PersistedEvent
interface EventDao {
    suspend fun insertOrUpdate(event: PersistedEvent)
    suspend fun getCount(): Int
    suspend fun getBatch(limit: Int): List<PersistedEvent>
    suspend fun deleteByIds(ids: Collection<Long>)
}
