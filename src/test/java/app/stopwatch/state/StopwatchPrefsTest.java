/*
 * Checks that StopwatchPrefs writes the stopwatch state to preferences and reads it back: a save
 * with laps stores them, and a restore with laps rebuilds them, each split derived from
 * consecutive totals, along with the running flag, start time and lap counter.
 */
package app.stopwatch.state;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import webmessage.StopWatchState;

@RunWith(RobolectricTestRunner.class)
public class StopwatchPrefsTest {
    final Context context = RuntimeEnvironment.getApplication();

    /**
     * Appends a lap numbered by pre-incrementing the shared counter; only the total is set, which
     * leaves the split for restoreState to fill in.
     */
    static void lap(long total) {
        Lap lap = new Lap();
        lap.number = ++StopwatchState.lapCounter;
        lap.totalTime = total;
        StopwatchState.laps.add(lap);
    }

    /**
     * Renders laps as number:split/total separated by spaces, so an empty list gives an empty
     * string.
     */
    static String laps() {
        StringBuilder text = new StringBuilder();
        for (Lap lap : StopwatchState.laps) text.append(lap.number).append(':').append(lap.splitDuration).append('/').append(lap.totalTime).append(' ');
        return text.toString().trim();
    }

    @Test
    public void savedLapsComeBackWithTheirLapTimes() {
        StopWatchState.reset(true);
        StopWatchState.startStop(context, 1_000L);
        lap(5_000L);
        lap(12_000L);
        StopwatchPrefs.saveState(context, true, true);
        // Wiping the in-memory laps, counter and running flag makes the later asserts prove the
        // values come from storage.
        StopwatchState.laps = new ArrayList<>();
        StopwatchState.lapCounter = 0;
        StopwatchState.running = false;

        StopwatchPrefs.restoreState(context, true);
        // The second split is 12000 − 5000 = 7000.
        assertEquals("1:5000/5000 2:7000/12000", laps());
        assertEquals(2, StopwatchState.lapCounter);
        assertTrue(StopwatchState.running);
        assertEquals(1_000L, StopwatchState.startTime);
    }

    @Test
    public void onlyAFullSaveRewritesTheStoredLaps() {
        StopWatchState.reset(true);
        lap(5_000L);
        StopwatchPrefs.saveState(context, true, true);

        StopWatchState.reset(true);
        // A save without laps leaves the stored single lap in place, although memory holds none at
        // this point.
        StopwatchPrefs.saveState(context, false, true);
        StopwatchPrefs.restoreState(context, true);
        assertEquals("1:5000/5000", laps());

        // restoring without laps keeps the ones in memory
        StopWatchState.reset(true);
        StopwatchPrefs.restoreState(context, false);
        assertEquals("", laps());

        StopwatchPrefs.saveState(context, true, true);
        StopwatchPrefs.restoreState(context, true);
        assertEquals("", laps());
    }
}
