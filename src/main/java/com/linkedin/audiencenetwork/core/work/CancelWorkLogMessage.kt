/*
 * Builds, when invoked, the log text recording a cancelWork call for one unique work name.
 */
package com.linkedin.audiencenetwork.core.work

class CancelWorkLogMessage(private val uniqueWorkName: String) : () -> String {
    override fun invoke(): String = "cancelWork($uniqueWorkName) called"
}
