/*
 * Checks the stopwatch screen through taps, key events and the virtual clock: counting, pausing
 * and resuming, laps and reset, volume-key control, keep-awake, sharing, and restoring state after
 * the process is gone. The helpers here find views by id and read labels and the start icon's
 * resource; open, seconds, digits and rows from StopwatchScreen build the screen, advance time in
 * 100 ms ticks and read the shown digits and lap rows. Settings are committed to the StopWatch
 * preferences before the screen opens so it starts with them, and the running flag is read from
 * the global StopWatchState.
 */
package com.braretia.stopwatch;

import static com.braretia.stopwatch.StopwatchScreen.digits;
import static com.braretia.stopwatch.StopwatchScreen.open;
import static com.braretia.stopwatch.StopwatchScreen.rows;
import static com.braretia.stopwatch.StopwatchScreen.seconds;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import webmessage.StopWatchState;

@RunWith(RobolectricTestRunner.class)
public class StopWatchActivityTest {

    /**
     * performClick runs the view's click listener as a tap would, without touch events.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static SharedPreferences settings() {
        // The same StopWatch preferences file the timer tests write; mode 0 is private.
        return RuntimeEnvironment.getApplication().getSharedPreferences("StopWatch", 0);
    }

    static String label(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int startIcon(Activity a) {
        // Reads the resource id the drawable was created from, so the icon compares with
        // R.drawable ids.
        return shadowOf(((ImageView) a.findViewById(R.id.iv_start_countdown)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startCountsPauseHoldsResumeContinues() {
        StandardStopWatchActivity a = open();
        tap(a, R.id.card_start);
        seconds(65);
        // the display ticks every 100 ms
        assertTrue(digits(a), Arrays.asList("0:01:04.9", "0:01:05.0").contains(digits(a)));
        assertEquals(R.drawable.ic_pause, startIcon(a));
        assertEquals("Lap", label(a, R.id.tv_lap));

        tap(a, R.id.card_start);
        // While paused, ten more seconds leave the display at 65.0.
        seconds(10);
        assertEquals("0:01:05.0", digits(a));
        assertEquals(R.drawable.ic_start, startIcon(a));
        assertEquals("Reset", label(a, R.id.tv_lap));

        tap(a, R.id.card_start);
        seconds(5);
        tap(a, R.id.card_start);
        seconds(1);
        // 65 s before the pause plus 5 s after resuming gives 1:10.0; the second tap pauses there
        // and the extra second shows the time holds.
        assertEquals("0:01:10.0", digits(a));
    }

    /**
     * Leaves the watch running at 75 s with one lap recorded at 65 s.
     */
    static void lapAt65SecondsThenRun10(Activity a) {
        tap(a, R.id.card_start);
        seconds(65);
        tap(a, R.id.card_split);
        seconds(10);
    }

    @Test
    public void lapsShowNewestFirstAndResetClearsThem() {
        StandardStopWatchActivity a = open();
        lapAt65SecondsThenRun10(a);
        tap(a, R.id.card_split);
        // The second lap, tapped at 75 s, lasted 10 s; rows are newest first and show hundredths,
        // unlike the tenths on the main display.
        assertEquals(Arrays.asList("Lap 2 0:00:10.00 0:01:15.00", "Lap 1 0:01:05.00 0:01:05.00"), rows(a));

        // Pausing turns the lap button into Reset, so the next card_split tap clears the time and
        // the laps.
        tap(a, R.id.card_start);
        tap(a, R.id.card_split);
        seconds(1);
        assertEquals("0:00:00.0", digits(a));
        assertEquals(Collections.emptyList(), rows(a));
        assertFalse(StopWatchState.isRunning());
    }

    @Test
    public void volumeKeysAndLapOnStopFollowTheirSettings() {
        settings().edit().putBoolean("volumeControl", true).putBoolean("addLapOnStop", true).commit();
        StandardStopWatchActivity a = open();
        // Up starts, down while running laps, up again stops and with addLapOnStop adds a lap: 20
        // s then 5 s gives laps of 20 s and 5 s and 25 s in total.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        seconds(20);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        seconds(5);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(StopWatchState.isRunning());
        assertEquals(Arrays.asList("Lap 2 0:00:05.00 0:00:25.00", "Lap 1 0:00:20.00 0:00:20.00"), rows(a));

        // Volume down while stopped resets, clearing the laps.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(Collections.emptyList(), rows(a));
    }

    @Test
    public void volumeKeysActOnlyWhenOnAndInStopwatchMode() {
        StandardStopWatchActivity a = open();
        // Without volumeControl, onKeyDown returns false and leaves the key to the system.
        assertFalse(a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(StopWatchState.isRunning());

        settings().edit().putBoolean("volumeControl", true).commit();
        // A timer link opens the same activity in countdown mode, where volume keys are not taken
        // even with the setting on.
        Intent timer = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("http://clocks.example/timer/2-minute"));
        StandardStopWatchActivity t = Robolectric.buildActivity(StandardStopWatchActivity.class, timer).setup().get();
        assertFalse(StopWatchState.isStopwatchMode);
        assertFalse(t.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertFalse(StopWatchState.isRunning());
    }

    @Test
    public void keepAwakeRunningHoldsTheScreenOnlyWhileRunning() {
        // With "running", the flag follows the watch: off at rest, on while counting, off again
        // after the pause.
        settings().edit().putString("keepAwake", "running").commit();
        StandardStopWatchActivity a = open();
        assertFalse(keptOn(a));
        tap(a, R.id.card_start);
        seconds(1);
        assertTrue(keptOn(a));
        tap(a, R.id.card_start);
        seconds(1);
        assertFalse(keptOn(a));
    }

    static boolean keptOn(Activity a) {
        return (a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void shareSendsTotalAndLapTable() {
        StandardStopWatchActivity a = open();
        lapAt65SecondsThenRun10(a);
        tap(a, R.id.card_start);
        shadowOf(a).clickMenuItem(R.id.share);
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT);
        // The lap at 65 s and the pause at 75 s give the total, a header row and lap 1; only the
        // opening of the text is checked.
        assertTrue(text, text.startsWith("Total time:0:01:15.00\n<Lap>, <Lap Time>, <Total Time>\n1, 0:01:05.00, 0:01:05.00\n"));
    }

    @Test
    public void leavingAndReopeningKeepsTheRunningTimeAndLaps() {
        // The controller is kept so the test can run the screen down through destroy.
        ActivityController<StandardStopWatchActivity> first = StopwatchScreen.launch();
        tap(first.get(), R.id.card_start);
        seconds(30);
        tap(first.get(), R.id.card_split);
        first.pause().stop().destroy();
        // the process goes away with its memory
        StopWatchState.reset(true);
        // Time passes while no activity or memory state exists, so the elapsed time must come from
        // stored state.
        seconds(15);

        // The new screen reloads the state: still running, one lap, and 30 + 15 = 45 s when the
        // pause tap lands.
        StandardStopWatchActivity a = open();
        assertTrue(StopWatchState.isRunning());
        assertEquals(Collections.singletonList("Lap 1 0:00:30.00 0:00:30.00"), rows(a));
        tap(a, R.id.card_start);
        seconds(1);
        assertEquals("0:00:45.0", digits(a));
    }
}
