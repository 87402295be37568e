/*
 * A CoroutineWorker that serves as one shared entry point: it reads a worker class name from its
 * input data and hands doWork to whatever worker LiWorkerFactory builds for that name. The
 * companion writes that name into the input data under the same private key, using a worker type's
 * Java class name. The name written when work is scheduled and the name read back here therefore
 * have to agree.
 */
package com.linkedin.audiencenetwork.core.work

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.VisibleForTesting
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkerParameters
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger
import flow.ScheduledWork
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import provider.WorkManagerProvider
import kotlin.reflect.KClass

class LinkedInAudienceNetworkWorker(
    private val appContext: Context,
    private val workerParams: WorkerParameters,
) : CoroutineWorker(appContext, workerParams) {
    /**
     * A missing key yields an empty string rather than null, and that empty name is still passed
     * to the factory.
     */
    private val workerClassName: String = workerParams.inputData.getString(ARGUMENT_CLASS_NAME) ?: ""

    // Runs the worker named in the input data; fails when no such worker can be created.
    override suspend fun doWork(): Result = withContext(Dispatchers.Default) {
        // The delegate gets this worker's context and parameters and runs inside this coroutine on
        // Dispatchers.Default. Its own Result is returned unchanged.
        LiWorkerFactory.createWorker(appContext, workerClassName, workerParams)?.doWork()
            ?: Result.failure()
    }

    companion object {
        /**
         * Shared by getInputDataFor when writing and by workerClassName when reading. Changing the
         * value breaks the match with input data built under the old key.
         */
        private const val ARGUMENT_CLASS_NAME: String = "ARGUMENT_CLASS_NAME"

        @SuppressLint("RestrictedApi")
        inline fun <reified worker : CustomizedWorker<*>> WorkManagerProvider.scheduleWork(
            workRequest: OneTimeWorkRequest.Builder,
            workPolicy: ExistingWorkPolicy,
            logger: Logger,
            exceptionHandler: LiUncaughtExceptionHandler,
            dataBuilder: Data.Builder? = null
        ): ScheduledWork {
            TODO()
        }

        @SuppressLint("RestrictedApi")
        inline fun <reified worker : CustomizedWorker<*>> WorkManagerProvider.scheduleWork(
            workRequest: PeriodicWorkRequest.Builder,
            workPolicy: ExistingPeriodicWorkPolicy,
            logger: Logger,
            exceptionHandler: LiUncaughtExceptionHandler,
            dataBuilder: Data.Builder? = null
        ): ScheduledWork {
            TODO()
        }

        inline fun <reified worker : CustomizedWorker<*>> WorkManagerProvider.cancelWork(logger: Logger) {
            TODO()
        }

        /**
         * Gives the fully qualified JVM name, so a class com.example.SyncWorker maps to
         * "com.example.SyncWorker", and nested classes use '$' separators.
         */
        @VisibleForTesting
        fun getUniqueWorkName(worker: KClass<*>): String = worker.java.name

        /**
         * A caller's builder is modified in place, and any entry it already holds under the key is
         * overwritten. A null builder gives Data holding only the class name.
         */
        @VisibleForTesting
        fun getInputDataFor(uniqueWorkerName: String, dataBuilder: Data.Builder?): Data
            = (dataBuilder ?: Data.Builder()).putString(ARGUMENT_CLASS_NAME, uniqueWorkerName).build()
    }
}
