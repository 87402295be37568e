/*
 * Implements dao.EventDao by hand, in the shape Room generates. Writes are RoomCallable objects
 * that CoroutinesRoom.execute runs inside a transaction. Reads acquire a pooled RoomSQLiteQuery,
 * run it without a transaction and map the cursor. The event column holds the Event as JSON, which
 * is decoded with the Gson from gsonHolder.
 */
package eventlog

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import app.db.GsonHolder
import app.db.MultiEntityInsertAdapter
import app.db.RoomCallable
import com.dorvador.sdk.mediation.analytics.Event
import com.dorvador.sdk.mediation.analytics.db.AnalyticsDatabase_Impl
import com.dorvador.sdk.mediation.analytics.db.PersistedEvent
import java.util.concurrent.Callable

/**
 * Room's implementation of [dao.EventDao] for AnalyticsDatabase; events are stored as Gson JSON.
 */
class EventDao(@JvmField val _db: AnalyticsDatabase_Impl) : dao.EventDao {
    /**
     * Supplies the Gson that turns each row's event column back into an Event in getBatch.
     */
    @JvmField
    val gsonHolder = GsonHolder(1)

    @JvmField
    val insertAdapter = MultiEntityInsertAdapter(this, _db, 2)

    override suspend fun insertOrUpdate(event: PersistedEvent) {
        // The true flag runs the write inside a transaction, and RoomCallable kind 5 gets this DAO
        // and the event.
        CoroutinesRoom.execute(_db, true, RoomCallable(5, this, event))
    }

    override suspend fun getCount(): Int {
        val statement = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM analytics_events", 0)
        return CoroutinesRoom.execute(_db, false, Callable {
            val c = query(_db, statement, false)
            try {
                // An empty cursor gives 0, though COUNT(*) always returns one row.
                if (c.moveToFirst()) c.getInt(0) else 0
            } finally {
                // Closing the cursor and releasing the statement in finally returns the pooled
                // query even when reading throws.
                c.close()
                statement.release()
            }
        })
    }

    override suspend fun getBatch(limit: Int): List<PersistedEvent> {
        // Rows with the same timestamp are ordered by id, so repeated calls return the rows in a
        // stable order.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM analytics_events ORDER BY timestamp, id LIMIT ?", 1)
        statement.bindLong(1, limit.toLong())
        return CoroutinesRoom.execute(_db, false, Callable {
            val c = query(_db, statement, false)
            try {
                val cId = getColumnIndexOrThrow(c, "id")
                val cEvent = getColumnIndexOrThrow(c, "event")
                val cTimestamp = getColumnIndexOrThrow(c, "timestamp")
                // c.count sizes the list to the rows returned, which is at most limit.
                val events = ArrayList<PersistedEvent>(c.count)
                while (c.moveToNext()) {
                    // Gson parses the JSON text of each event column back into an Event.
                    val log = gsonHolder.gson.fromJson(c.getString(cEvent), Event::class.java)
                    events.add(PersistedEvent(c.getLong(cId), log, c.getLong(cTimestamp)))
                }
                events
            } finally {
                c.close()
                statement.release()
            }
        })
    }

    override suspend fun deleteByIds(ids: Collection<Long>) {
        // RoomCallable kind 6 reads the ids as a Set.
        CoroutinesRoom.execute(_db, true, RoomCallable(6, this, ids.toSet()))
    }
}
