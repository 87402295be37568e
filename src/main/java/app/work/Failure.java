/*
 * Wraps a throwable as a future's failed result.
 */
package app.work;

public final class Failure {
    /**
     * The shared instance uses LightweightException, so creating it captures no stack trace.
     */
    public static final Failure failure = new Failure(new LightweightException("Failure occurred while trying to finish a future."));
    public final Throwable cause;

    public Failure(Throwable th) {
        // getClass() throws NullPointerException for a null throwable.
        th.getClass();
        this.cause = th;
    }
}
