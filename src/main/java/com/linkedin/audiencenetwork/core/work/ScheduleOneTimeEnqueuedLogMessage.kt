/*
 * Builds, when invoked, the log text confirming that a one-time work request was enqueued under a
 * name.
 */
package com.linkedin.audiencenetwork.core.work

class ScheduleOneTimeEnqueuedLogMessage(private val uniqueWorkName: String) : () -> String {
    override fun invoke(): String = "scheduleOneTimeWork($uniqueWorkName) > enqueued the work request..."
}
