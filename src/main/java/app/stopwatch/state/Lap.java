/*
 * Plain mutable record of one lap, filled in by StopwatchPrefs.restoreState from stored running
 * totals.
 */
package app.stopwatch.state;

@SuppressWarnings("ALL")
public final class Lap {
    public int number;
    public long splitDuration;
    public long totalTime;

    public Lap() {
    }

}
