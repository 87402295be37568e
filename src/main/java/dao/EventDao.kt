/*
 * A Room DAO over the analytics_events table: it inserts single events, counts the rows, reads the
 * oldest rows by timestamp and then id, and deletes rows by id.
 */
package dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.dorvador.sdk.mediation.analytics.db.PersistedEvent

/**
 * The stored analytics events of AnalyticsDatabase; eventlog.EventDao implements it.
 */
@Dao
interface EventDao {
    /**
     * With no onConflict given, Room's default ABORT applies, so a row with an existing id makes
     * the insert fail.
     */
    @Insert
    suspend fun insertOrUpdate(event: PersistedEvent)

    @Query("SELECT COUNT(*) FROM analytics_events")
    suspend fun getCount(): Int

    /**
     * The oldest [limit] events.
     */
    @Query("SELECT * FROM analytics_events ORDER BY timestamp, id LIMIT :limit")
    suspend fun getBatch(limit: Int): List<PersistedEvent>

    @Query("DELETE FROM analytics_events WHERE id IN (:ids)")
    suspend fun deleteByIds(ids: Collection<Long>)
}
