/*
 * Builds, when invoked, the log text for a one-time scheduling call, showing the work name, the
 * request builder's toString and the ExistingWorkPolicy.
 */
package com.linkedin.audiencenetwork.core.work

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest

class ScheduleOneTimeWorkLogMessage(
    private val uniqueWorkName: String,
    private val workRequest: OneTimeWorkRequest.Builder,
    private val workPolicy: ExistingWorkPolicy,
) : () -> String {
    override fun invoke(): String =
        "scheduleOneTimeWork($uniqueWorkName) called > workRequest: $workRequest, workPolicy: $workPolicy"
}
