/*
 * Builds, when invoked, the log text confirming that a periodic work request was enqueued under a
 * name.
 */
package com.linkedin.audiencenetwork.core.work

class SchedulePeriodicEnqueuedLogMessage(private val uniqueWorkName: String) : () -> String {
    override fun invoke(): String = "schedulePeriodicWork($uniqueWorkName) > enqueued the work request..."
}
