/*
 * Drains stored analytics events for a background worker: batches are read from the primary
 * logger, sent through the mapper and deleted only after a DataResponse, until a read returns null
 * or empty.
 */
package sdk.factory

import androidx.work.ListenableWorker
import app.analytics.DataResponse
import app.analytics.SendFailure
import com.dorvador.sdk.mediation.analytics.worker.EventLoggerWorker

suspend fun flushEvents(worker:  EventLoggerWorker): ListenableWorker.Result {
    try {
        // A missing or non-positive configured size falls back to 50.
        val batchSize = worker.storage.value?.getAdConfiguration()?.config?.logging?.batchSize?.takeIf { it > 0 } ?: 50

        var events = worker.primaryLogger.value?.getBatch(batchSize)

        while (!events.isNullOrEmpty()) {
            val (logs, ids) = events.map { it.log to it.id }.unzip()

            when (worker.jsonMapper.value.sendBatch(logs)) {
                is DataResponse -> {
                    // Delete sent events from database
                    worker.primaryLogger.value?.deleteByIds(ids.toSet())
                }
                is SendFailure -> {
                    // Stops at the first failed send; that batch's events are left undeleted for
                    // the retried run.
                    return ListenableWorker.Result.retry()
                }
            }

            events = worker.primaryLogger.value?.getBatch(batchSize)
        }

        return ListenableWorker.Result.success()
    } catch (e: Exception) {
        return ListenableWorker.Result.failure()
    }
}
