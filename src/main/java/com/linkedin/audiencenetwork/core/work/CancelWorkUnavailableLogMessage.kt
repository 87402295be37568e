/*
 * Builds, when invoked, the log text for a cancel attempt made while WorkManager is unavailable.
 */
package com.linkedin.audiencenetwork.core.work

class CancelWorkUnavailableLogMessage(private val uniqueWorkName: String) : () -> String {
    override fun invoke(): String = "Cannot cancel work for '$uniqueWorkName' > 'WorkManager' is not available"
}
