/*
 * Records an uncaught exception before the process ends. The crash time goes into shared
 * preferences, Crashlytics gets the throwable, and after a one-second wait the exception passes to
 * the handler MyApplication kept in previousExceptionHandler; with none, the process exits with
 * status 1. kind does not change this path.
 */
package app.support;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.braretia.stopwatch.util.MyApplication;

public final class CrashReportHandler
        implements Thread.UncaughtExceptionHandler {
    public final Object owner;
    public final int kind;

    public CrashReportHandler(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void uncaughtException(
            Thread thread,
            Throwable throwable
    ) {
        Object owner = this.owner;
        // Any kind expects owner to be a MyApplication; a mismatch throws ClassCastException.
        switch (kind) {
            default:
                KeepContinue(throwable, thread, (MyApplication) owner);
                return;
        }
    }

    // Stores the crash time, reports to Crashlytics, then hands over to the previous handler or exits.
    private static void KeepContinue(Throwable throwable, Thread thread, MyApplication owner) {
        int i = MyApplication.NO_FLAGS;
        // apply() saves asynchronously, so the time may not be on disk yet when the next step
        // runs.
        owner.getSharedPreferences("rate_prompt_prefs", 0).edit().putLong("last_crash_time", System.currentTimeMillis()).apply();

        FirebaseCrashlytics.getInstance().recordException(throwable);

        try {
            // The pause gives the asynchronous write and the Crashlytics call a second before the
            // process can end; an interrupt just cuts the wait short.
            Thread.sleep(1000);
        } catch (InterruptedException ignored) {
        }
        Thread.UncaughtExceptionHandler previousExceptionHandler = owner.previousExceptionHandler;
        if (previousExceptionHandler != null) {
            previousExceptionHandler.uncaughtException(thread, throwable);
        } else {
            System.exit(1);
        }
    }
}
