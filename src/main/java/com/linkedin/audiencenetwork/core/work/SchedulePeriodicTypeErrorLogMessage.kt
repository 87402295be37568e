/*
 * Builds, when invoked, the error text for a periodic request with the wrong worker type. It names
 * LinkedInAudienceNetworkWorker's simple class name as the required type.
 */
package com.linkedin.audiencenetwork.core.work

import androidx.work.PeriodicWorkRequest

class SchedulePeriodicTypeErrorLogMessage(
    private val uniqueWorkName: String,
    private val workRequest: PeriodicWorkRequest.Builder
) : () -> String {
    override fun invoke(): String =
        "Cannot schedule work for '$uniqueWorkName' > " +
            "'$workRequest' must be of type '${LinkedInAudienceNetworkWorker::class.simpleName}'"
}
