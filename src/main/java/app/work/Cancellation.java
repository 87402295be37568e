/*
 * Marks a future as cancelled, carrying the cancellable flag read by afterDone() and an optional
 * cause.
 */
package app.work;

public final class Cancellation {
    public final boolean cancellable;
    public final RuntimeException cause;
    public static Cancellation falseInstance;
    public static Cancellation trueInstance;

    static {
        // With GENERATE_CANCELLATION_CAUSE set, the shared instances stay null, so callers must
        // build a new Cancellation each time; otherwise two reusable instances without a cause
        // exist.
        if (AbstractFuture.GENERATE_CANCELLATION_CAUSE) {
            falseInstance = null;
            trueInstance = null;
        } else {
            falseInstance = new Cancellation(false, null);
            trueInstance = new Cancellation(true, null);
        }
    }

    public Cancellation(boolean cancellable, RuntimeException runtimeException) {
        this.cancellable = cancellable;
        this.cause = runtimeException;
    }
}
