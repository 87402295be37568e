/*
 * Builds, when invoked, the error text for periodic scheduling while WorkManager is unavailable,
 * matching ScheduleWorkUnavailableLogMessage's text.
 */
package com.linkedin.audiencenetwork.core.work

class SchedulePeriodicUnavailableLogMessage(private val uniqueWorkName: String) : () -> String {
    override fun invoke(): String = "Cannot schedule work for '$uniqueWorkName' > 'WorkManager' is not available"
}
