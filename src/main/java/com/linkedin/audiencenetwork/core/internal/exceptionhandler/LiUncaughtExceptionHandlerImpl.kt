/*
 * When the graceful-crash property is true, installs a process-wide uncaught exception handler
 * that wraps whatever default handler was already set. That wrapper sends each uncaught exception
 * to shouldHandle. If any stack frame belongs to the audiencenetwork package, the exception is
 * wrapped in an AssertionError and logged at error level. All other exceptions go to the previous
 * handler.
 */
package com.linkedin.audiencenetwork.core.internal.exceptionhandler

import android.content.Context
import com.linkedin.audiencenetwork.core.ModuleType
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler
import com.linkedin.audiencenetwork.core.logging.Logger

class LiUncaughtExceptionHandlerImpl(
    private val appContext: Context,
    @ModuleType("CORE_MODULE") private val logger: Logger,
    @SdkProperty("HANDLE_SDK_CRASHES_GRACEFULLY") private val handleSdkCrashesGracefully: Boolean
) : LiUncaughtExceptionHandler {

    /**
     * Constructing an instance has a global side effect. Each instance built with the flag true
     * wraps the current default again, so two instances leave two chained wrappers.
     */
    init {
        if (handleSdkCrashesGracefully) { // If SDK developer doesn't want SDK to handle crash then skip
            Thread.setDefaultUncaughtExceptionHandler(
                UncaughtExceptionHandler(
                    Thread.getDefaultUncaughtExceptionHandler(),
                    this
                )
            )
        }
    }

    internal class UncaughtExceptionHandler(
        private val encapsulatedUncaughtExceptionHandler: Thread.UncaughtExceptionHandler?,
        private val liUncaughtExceptionHandler: LiUncaughtExceptionHandler
    ) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(thread: Thread, exception: Throwable) {
            if (liUncaughtExceptionHandler.shouldHandle(thread, exception)) {
                // For SDK-originated exceptions the chain stops here, and the previous default
                // handler never sees them.
                liUncaughtExceptionHandler.reportNonFatalAndThrowInDebug(
                    "LiUncaughtExceptionHandlerImpl",
                    throwable = exception
                )
            } else {
                // If no default handler existed before installation, a non-SDK exception is
                // dropped here without further handling.
                encapsulatedUncaughtExceptionHandler?.uncaughtException(thread, exception)
            }
        }
    }

    override fun shouldHandle(thread: Thread, exception: Throwable): Boolean {
        // Every frame is scanned, not just the top one. For example, frames [app.Main,
        // com.linkedin.audiencenetwork.X] return true even though the top frame is app code.
        for (element in exception.stackTrace) {
            // Crash originates in the SDK's own source code
            if (element.className.startsWith("com.linkedin.audiencenetwork")) {
                return true
            }
        }
        return false
    }

    override fun reportNonFatalAndThrowInDebug(classTag: String, msg: (() -> String)?, throwable: Throwable?) {
        // Chooses the AssertionError constructor by which arguments are present. The msg lambda is
        // invoked eagerly here, and if both arguments are null the result is a bare
        // AssertionError.
        val message = when {
            msg != null && throwable != null -> AssertionError(msg.invoke(), throwable)
            msg != null -> AssertionError(msg.invoke())
            throwable != null -> AssertionError(throwable)
            else -> AssertionError()
        }

        // The built error is only logged, with a fixed message. It is passed as the throwable so
        // that its stack trace, including any cause, reaches the log.
        logger.error(classTag, msg = { "Throwing non fatal exception" }, throwable = message)
    }
}
