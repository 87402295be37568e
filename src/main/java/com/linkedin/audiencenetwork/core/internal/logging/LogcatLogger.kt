/*
 * Writes SDK log lines to Android logcat for one module, filtered by a configured level. Each
 * public level method funnels into logMessage. That method drops calls the level check rejects and
 * maps the level to an android.util.Log priority. It then formats and prints the line in a
 * coroutine launched on the injected IO context, so the call can return before anything is
 * written.
 */
package com.linkedin.audiencenetwork.core.internal.logging

import android.content.Context
import com.linkedin.audiencenetwork.core.CoroutineContextType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel
import com.linkedin.audiencenetwork.core.logging.Logger
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LogcatLogger(
    private val appContext: Context,
    @CoroutineContextType("IO_COROUTINE_CONTEXT") private val ioCoroutineContext: CoroutineContext,
    @SdkProperty("LAN_SDK_PREFIX_TAG") private val prefixTag: String,
    private val moduleTag: String,
    override val logcatLoggingLevel: LogcatLoggingLevel
) : Logger {

    /**
     * Compares enums by declaration order: a level passes only if it is declared at or before the
     * configured one. Configuring DISABLED suppresses everything.
     */
    private fun isLoggable(logLevel: LogcatLoggingLevel): Boolean {
        return logcatLoggingLevel != LogcatLoggingLevel.DISABLED &&
            logLevel <= logcatLoggingLevel
    }

    @Suppress("ComplexMethod", "TooGenericExceptionCaught")
    private fun logMessage(
        logLevel: LogcatLoggingLevel,
        classTag: String,
        msg: (() -> String)?,
        throwable: Throwable?
    ) {
        if (!isLoggable(logLevel)) {
            return
        }

        val androidLogLevel = when (logLevel) {
            LogcatLoggingLevel.ERROR -> android.util.Log.ERROR
            LogcatLoggingLevel.WARN -> android.util.Log.WARN
            LogcatLoggingLevel.INFO -> android.util.Log.INFO
            LogcatLoggingLevel.DEBUG -> android.util.Log.DEBUG
            // A request at DISABLED level still produces no output, whatever the ordering check
            // allowed.
            LogcatLoggingLevel.DISABLED -> return
        }

        // Each call creates a new scope and keeps no Job. Lines from separate calls may print out
        // of order, and the msg lambda runs inside the coroutine rather than at the call.
        CoroutineScope(ioCoroutineContext).launch {
            var logMessage = ""
            msg?.let {
                logMessage = it()
            }
            if (throwable != null) {
                // For example, msg returning "boot" plus an exception yields "boot : " followed by
                // the full stack trace string.
                logMessage = if (logMessage.isNotEmpty()) {
                    // Throwable with some developer log message
                    "$logMessage : ${android.util.Log.getStackTraceString(throwable)}"
                } else {
                    // Only throwable no developer log message
                    android.util.Log.getStackTraceString(throwable)
                }
            }

            // This placeholder covers a null msg, a msg returning "", and no throwable.
            val logMsg = logMessage.ifEmpty { "Empty/NULL log message" }
            // The id and name come from the thread running the coroutine, which need not be the
            // caller's thread.
            val logPrefix = "[${Thread.currentThread().id}-${Thread.currentThread().name}]"

            // The tag joins the SDK prefix and module with a hyphen, and the priority is the one
            // mapped above.
            android.util.Log.println(
                androidLogLevel,
                "$prefixTag-$moduleTag",
                "$logPrefix $classTag: $logMsg"
            )
        }
    }

    override fun error(classTag: String, msg: (() -> String)?, throwable: Throwable?) {
        logMessage(LogcatLoggingLevel.ERROR, classTag, msg, throwable)
    }

    override fun warn(classTag: String, msg: (() -> String)?, throwable: Throwable?) {
        logMessage(LogcatLoggingLevel.WARN, classTag, msg, throwable)
    }

    override fun info(classTag: String, msg: (() -> String)?, throwable: Throwable?) {
        logMessage(LogcatLoggingLevel.INFO, classTag, msg, throwable)
    }

    override fun debug(classTag: String, msg: (() -> String)?, throwable: Throwable?) {
        logMessage(LogcatLoggingLevel.DEBUG, classTag, msg, throwable)
    }
}
