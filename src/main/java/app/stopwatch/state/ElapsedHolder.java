/*
 * Holds one mutable public long and nothing else, with no behavior.
 */
package app.stopwatch.state;

public final class ElapsedHolder {
    public long time;

    public ElapsedHolder() {
    }
}
