package app.analytics

import android.content.Context
import ads.mediation2.AdConfigurationProvider
import app.db.EventDao
import app.tasks.CacheValueLookup
import com.dorvador.sdk.mediation.Logging
import com.dorvador.sdk.mediation.analytics.Event
import com.dorvador.sdk.mediation.analytics.db.PersistedEvent
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Mutex

class EventBatchUploader(private val context: Context, private val batchSender: BatchSender, private val adConfigurationProvider: AdConfigurationProvider) : CoroutineScope {

    private val scope = SupervisorJob()
    private val mutex = Mutex()
    private val databaseLazy = lazy(CacheValueLookup(this, 1))
    private val databaseHolder = lazy(CacheValueLookup(this, 0))
    private val isFlushing = AtomicBoolean(false)

    suspend fun uploadEvents(logging: Logging, event: Event) {
        mutex.lock()
        try {
            val databaseHolderValue = databaseHolder.value as EventDao?

            if (databaseHolderValue != null) {
                val log = PersistedEvent(log = event, timestamp = System.currentTimeMillis())
                databaseHolderValue.insertOrUpdate(log)
            }

            val batchSize = logging.batchSize.takeIf { validate ->
                validate > 0
            } ?: 50

            val eventsCount = (databaseHolder.value as EventDao?)?.getCount() ?: 0
            if (eventsCount >= batchSize) {
                try {
                    var batch = (databaseHolder.value as EventDao?)?.getBatch(batchSize)
                    while (!batch.isNullOrEmpty()) {
                        val (logs, ids) = batch.map { persisted ->
                            persisted.log to persisted.id
                        }.unzip()

                        when (batchSender.sendBatch(logs)) {
                            // Only events the server accepted are removed from the store
                            is DataResponse -> (databaseHolder.value as EventDao?)?.deleteByIds(ids.toList())
                            is SendFailure -> {}
                        }
                        batch = (databaseHolder.value as EventDao?)?.getBatch(batchSize)
                    }
                } catch (e: Exception) {
                    // Upload errors are ignored; the stored events stay for a later attempt
                }
            }
        } finally {
            mutex.unlock()
        }
    }

    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.IO
}
