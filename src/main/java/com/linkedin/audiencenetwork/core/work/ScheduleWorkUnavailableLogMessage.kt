/*
 * Builds, when invoked, the error text for any scheduling attempted while WorkManager is
 * unavailable, given the unique work name.
 */
package com.linkedin.audiencenetwork.core.work

class ScheduleWorkUnavailableLogMessage(private val uniqueWorkName: String) : () -> String {
    override fun invoke(): String = "Cannot schedule work for '$uniqueWorkName' > 'WorkManager' is not available"
}
