/*
 * Builds, when invoked, the log text for a periodic scheduling call, showing the work name, the
 * request builder's toString and the ExistingPeriodicWorkPolicy.
 */
package com.linkedin.audiencenetwork.core.work

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest

class SchedulePeriodicWorkLogMessage(
    private val uniqueWorkName: String,
    private val workRequest: PeriodicWorkRequest.Builder,
    private val workPolicy: ExistingPeriodicWorkPolicy,
) : () -> String {
    override fun invoke(): String =
        "schedulePeriodicWork($uniqueWorkName) called > workRequest: $workRequest, workPolicy: $workPolicy"
}
