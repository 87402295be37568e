/*
 * Keeps analytics events in a local store and uploads them in batches once enough have built up.
 * uploadEvents holds a mutex across insert, count and drain, so only one caller works on the store
 * at a time. The drain loop sends each batch through BatchSender and deletes those rows only on
 * DataResponse. It stops at the first SendFailure or exception, and the remaining rows wait for a
 * later call. The store and the logging settings are built on first access from SourceLookup
 * values.
 */
package app.analytics

import android.content.Context
import ads.mediation2.AdConfigurationProvider
import app.dorvador.tasks.LogEventCoroutine
import app.dorvador.tasks.SourceLookup
import dao.EventDao
import com.dorvador.sdk.mediation.Logging
import com.dorvador.sdk.mediation.analytics.Event
import com.dorvador.sdk.mediation.analytics.db.PersistedEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex

class EventBatchUploader(val context: Context, val batchSender: BatchSender, val adConfigurationProvider: AdConfigurationProvider) : CoroutineScope {

    private val scope = SupervisorJob()
    private val mutex = Mutex()
    private val databaseLazy = lazy(SourceLookup(this, 1))
    /**
     * Cast to EventDao? at each use. If it is null, the insert is skipped and the count reads as
     * 0, so nothing is uploaded.
     */
    private val databaseHolder = lazy(SourceLookup(this, 0))
    private val isFlushing = AtomicBoolean(false)

    /** The logging settings of the current configuration. */
    val logging get() = databaseLazy as Lazy<Logging?>

    /** Set once the upload worker is scheduled in this process. */
    val scheduled = AtomicBoolean(false)

    /** Stores an event for the batched upload. */
    suspend fun persist(logging: Logging, event: Event) = LogEventCoroutine(this, logging, event).run()

    suspend fun uploadEvents(logging: Logging, event: Event) {
        // The lock is taken before the try. If the wait is cancelled, finally then never unlocks a
        // mutex this caller does not hold.
        mutex.lock()
        try {
            val databaseHolderValue = databaseHolder.value as EventDao?

            if (databaseHolderValue != null) {
                val log = PersistedEvent(log = event, timestamp = System.currentTimeMillis())
                databaseHolderValue.insertOrUpdate(log)
            }

            // A non-positive size falls back to 50. For example, 0 gives 50 and 20 stays 20.
            val batchSize = logging.batchSize.takeIf { validate ->
                validate > 0
            } ?: 50

            val eventsCount = (databaseHolder.value as EventDao?)?.getCount() ?: 0
            // With a size of 50, a count of 49 sends nothing, and a count of 50 starts the drain.
            if (eventsCount >= batchSize) {
                try {
                    var batch = (databaseHolder.value as EventDao?)?.getBatch(batchSize)
                    // Once started, the loop runs until getBatch returns null or empty or a send
                    // fails, not until the count drops below batchSize.
                    while (!batch.isNullOrEmpty()) {
                        // Unzipping keeps events and ids in the same order, so the deleted ids are
                        // exactly the rows just sent.
                        val (logs, ids) = batch.map { persisted ->
                            persisted.log to persisted.id
                        }.unzip()

                        when (batchSender.sendBatch(logs)) {
                            // Only events the server accepted are removed from the store
                            is DataResponse -> (databaseHolder.value as EventDao?)?.deleteByIds(ids.toList())
                            is SendFailure -> break
                        }
                        // Re-read after the deletion, so the next batch comes from what is left in
                        // the store.
                        batch = (databaseHolder.value as EventDao?)?.getBatch(batchSize)
                    }
                } catch (e: Exception) {
                    // Upload errors are ignored; the stored events stay for a later attempt
                }
            }
        } finally {
            // Unlocking in finally also frees the mutex when the insert or count throws outside
            // the inner try.
            mutex.unlock()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.IO
}
