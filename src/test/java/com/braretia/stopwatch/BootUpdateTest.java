/*
 * Checks that a running stopwatch and a running countdown keep their times across a reboot or a
 * wall-clock change. Saved times are on the uptime clock of StopwatchPrefs.now(), beside a stored
 * timeDifference (wall clock minus uptime). The tests fake a previous boot by shifting the saved
 * times and that offset by an hour. They then send the boot or time-changed broadcast, or open the
 * screen, and expect about 65 s elapsed. For the countdown, the saved end is shifted too, and the
 * alarm must be rescheduled for what is left or the countdown ended.
 */
package com.braretia.stopwatch;

import static com.braretia.stopwatch.StopwatchScreen.digits;
import static com.braretia.stopwatch.StopwatchScreen.seconds;
import static com.braretia.stopwatch.StopwatchScreen.startedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.SystemClock;

import com.braretia.stopwatch.timer.UpdateTimerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import app.stopwatch.state.StopwatchPrefs;
import app.stopwatch.state.StopwatchState;
import webmessage.StopWatchState;

@RunWith(RobolectricTestRunner.class)
public class BootUpdateTest {
    static final long HOUR = 3_600_000L;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * The tests write the timeDifference and timeElapsed keys into this preferences file.
     */
    final SharedPreferences settings = app.getSharedPreferences("StopWatch", 0);
    final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** Runs the watch 65 s on the screen, leaves it and starts its notification. */
    static void run65Seconds() throws InterruptedException {
        ActivityController<StandardStopWatchActivity> screen = StopwatchScreen.launch();
        screen.get().findViewById(R.id.card_start).performClick();
        startedService(UpdateTimerService.class);
        seconds(65);
        // The screen is torn down, so the later steps rely on the saved state and the notification
        // service rather than this activity.
        screen.pause().stop().destroy();
    }

    /** The offset of the wall clock from the clock of StopwatchPrefs.now(), on this boot. */
    static long offset() {
        return System.currentTimeMillis() - SystemClock.elapsedRealtime();
    }

    /** Saves the watch as the last boot left it: that boot's clock ran an hour ahead of this one's. */
    void savedOnABootAnHourLonger() {
        // Each saved time gains an hour while the stored offset loses one, so wall time is
        // unchanged. For example, with offset() = W, a start s saved as s+HOUR with offset W-HOUR
        // still maps to s+W. A correct restore must therefore take exactly that hour off.
        StopwatchState.startTime += HOUR;
        StopwatchState.pausedTime += HOUR;
        StopwatchState.splitTime += HOUR;
        StopwatchPrefs.saveState(app, true, true);
        settings.edit().putLong("timeDifference", offset() - HOUR).commit();
    }

    static void assertAbout65Seconds() {
        long elapsed = StopWatchState.elapsedTime();
        // 65 s ran; the 66 s bound allows the short lag of the steps in between while catching any
        // hour left in the times.
        assertTrue(String.valueOf(elapsed), elapsed >= 65_000 && elapsed < 66_000);
    }

    @Test
    public void afterARebootTheRunningTimeStaysRightAndItsNotificationReturns() throws Exception {
        run65Seconds();
        savedOnABootAnHourLonger();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Lets the boot receiver's work run before the elapsed time is read.
        ShadowLooper.idleMainLooper();
        assertAbout65Seconds();
        startedService(UpdateTimerService.class);

        StandardStopWatchActivity a = StopwatchScreen.open();
        assertTrue(StopWatchState.isRunning());
        // The watch is running, so this tap pauses it; the following second must not count,
        // leaving the display at 0:01:05.
        a.findViewById(R.id.card_start).performClick();
        seconds(1);
        assertTrue(digits(a), digits(a).startsWith("0:01:05."));
    }

    @Test
    public void theScreenShiftsTheTimesWhenTheClockWentBackSinceItsLastStart() throws Exception {
        run65Seconds();
        savedOnABootAnHourLonger();
        // A timeElapsed an hour past the current uptime stands for a clock that went back; opening
        // the screen, with no boot broadcast, must still remove the hour.
        settings.edit().putLong("timeElapsed", SystemClock.elapsedRealtime() + HOUR).commit();
        StopwatchScreen.open();
        assertAbout65Seconds();
    }

    @Test
    public void aWallClockChangeIsNotTakenForAReboot() throws Exception {
        run65Seconds();
        // the wall clock was set an hour on since the offset was stored
        settings.edit().putLong("timeDifference", offset() - HOUR).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_CHANGED));
        ShadowLooper.idleMainLooper();
        // The time-changed broadcast must refresh the stored offset to the current one, within 1
        // s. Then applyTimeShift leaves the unshifted times at about 65 s.
        assertEquals(offset(), settings.getLong("timeDifference", 0), 1000);
        BootUpdate.applyTimeShift(app);
        assertAbout65Seconds();
    }

    /**
     * A reboot while the countdown runs: the alarm is lost, the uptime clock starts again (an hour
     * behind the one the saved end was taken on) and the phone was off for offMinutes.
     */
    void reboot(long offMinutes) {
        // Removes the pending alarm, as a reboot loses it, so the next peek sees only what the
        // boot handler schedules.
        alarms.getNextScheduledAlarm();
        long hour = 3_600_000;
        SharedPreferences state = app.getSharedPreferences("state", 0);
        // The saved end moves an hour later while the offset drops by an hour plus offMinutes, so
        // the time left shrinks by offMinutes. The ten-minute countdown shows about 8 minutes
        // after reboot(2). The later reboot(9) exceeds those 8, so no alarm is set and the watch
        // stops.
        state.edit().putLong("CD_countDownEnd", state.getLong("CD_countDownEnd", 0) + hour).commit();
        long wallMinusUptime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        app.getSharedPreferences("StopWatch", 0).edit()
                .putLong("timeDifference", wallMinusUptime - hour - offMinutes * 60_000).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void bootReschedulesTheCountdownOrEndsItWhenItExpiredMeanwhile() {
        ActivityController<StandardStopWatchActivity> screen = Robolectric.buildActivity(StandardStopWatchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://clocks.example/timer/?t=0:10:00"))).setup();
        screen.get().findViewById(R.id.card_start).performClick();
        // Paused and stopped but not destroyed, so the countdown is still the saved state when
        // reboot runs.
        screen.pause().stop();

        reboot(2);
        long left = alarms.peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertEquals(8, Math.round(left / 60_000.0));
        // Drains started services up to the UPDATE_STOPWATCH_EVENT start, which must exist or the
        // helper throws.
        CountdownTimerTest.startedService(app, UpdateTimerService.UPDATE_STOPWATCH_EVENT);

        reboot(9);
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(StopWatchState.isRunning());
    }
}
