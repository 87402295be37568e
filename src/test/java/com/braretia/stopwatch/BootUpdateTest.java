package com.braretia.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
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

import webmessage.StopWatchState;

@RunWith(RobolectricTestRunner.class)
public class BootUpdateTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /**
     * A reboot while the countdown runs: the alarm is lost, the uptime clock starts again (an hour
     * behind the one the saved end was taken on) and the phone was off for offMinutes.
     */
    private void reboot(long offMinutes) {
        alarms.getNextScheduledAlarm();
        long hour = 3_600_000;
        SharedPreferences state = app.getSharedPreferences("state", 0);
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
        screen.pause().stop();

        reboot(2);
        long left = alarms.peekNextScheduledAlarm().getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertEquals(8, Math.round(left / 60_000.0));
        CountdownTimerTest.startedService(app, UpdateTimerService.UPDATE_STOPWATCH_EVENT);

        reboot(9);
        assertNull(alarms.peekNextScheduledAlarm());
        assertFalse(StopWatchState.isRunning());
    }
}
