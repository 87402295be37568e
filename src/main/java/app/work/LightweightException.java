/*
 * A Throwable that skips stack capture: fillInStackTrace returns itself unchanged, so only the
 * message is kept.
 */
package app.work;

public final class LightweightException extends Throwable {
    public LightweightException(String message) {
        super(message);
    }

    @Override
    public final synchronized Throwable fillInStackTrace() {
        return this;
    }
}
