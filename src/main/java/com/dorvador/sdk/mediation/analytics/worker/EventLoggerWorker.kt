package com.dorvador.sdk.mediation.analytics.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import sdk.factory.DefaultProvider
import sdk.factory.SdkProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class EventLoggerWorker(
  context: Context,
  workerParameters: WorkerParameters,
) : CoroutineWorker(context, workerParameters) {

  private val primaryLogger by lazy(SdkProvider(context, 1))
  private val jsonMapper by lazy(DefaultProvider.INSTANCE)
  private val storage by lazy(SdkProvider(context, 0))

  /**
   * Always returns success after switching to Dispatchers.IO, so WorkManager never retries this
   * work or marks it failed.
   */
  override suspend fun doWork(): Result {
    return withContext(Dispatchers.IO) {
      Result.success()
    }
  }
}
