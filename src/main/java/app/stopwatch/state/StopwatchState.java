/*
 * Shared static state of the count-up stopwatch, read and written by StopwatchPrefs.restoreState
 * and saveState.
 */
package app.stopwatch.state;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public abstract class StopwatchState {
    public static long startTime;
    public static long pausedTime;
    public static long splitTime;
    public static boolean running;
    public static boolean reset;
    public static int lapCounter;
    public static ArrayList<Lap> laps;

    static {
        // Loading this class calls StopwatchPrefs.now(), so StopwatchPrefs picks its clock first.
        // A fresh state starts, pauses and splits at that moment, with lapCounter 0 and running
        // false.
        final long now = StopwatchPrefs.now();
        startTime = now;
        pausedTime = now;
        splitTime = now;
        reset = true;
        laps = new ArrayList<>();
    }

}
