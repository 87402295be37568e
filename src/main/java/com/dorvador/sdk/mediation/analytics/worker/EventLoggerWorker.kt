package com.dorvador.sdk.mediation.analytics.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import sdk.factory.DefaultProvider
import sdk.factory.SdkProvider
import sdk.factory.flushEvents
import ads.mediation2.AdConfigurationProvider
import app.analytics.BatchSender
import dao.EventDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EventLoggerWorker(
  context: Context,
  workerParameters: WorkerParameters,
) : CoroutineWorker(context, workerParameters) {

  internal val primaryLogger = lazy(SdkProvider(context, 1)) as Lazy<EventDao?>
  internal val jsonMapper = lazy(DefaultProvider) as Lazy<BatchSender>
  internal val storage = lazy(SdkProvider(context, 0)) as Lazy<AdConfigurationProvider?>

  /**
   * Uploads the stored events on Dispatchers.IO: success once all are sent, retry when a batch is
   * refused, failure on an error.
   */
  override suspend fun doWork(): Result {
    return withContext(Dispatchers.IO) {
      flushEvents(this@EventLoggerWorker)
    }
  }
}
