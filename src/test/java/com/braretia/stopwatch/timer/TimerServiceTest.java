/*
 * Checks how long the alarm of an ended countdown keeps ringing. ring sends the CountDownFinished
 * broadcast, picks up the TIMER_EXPIRED service intent it leads to and starts TimerService with
 * that intent. The tests then advance the main looper and watch for the RESET_EXPIRED_TIMERS
 * service start that ends the alarm.
 */
package com.braretia.stopwatch.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.braretia.stopwatch.CountDownFinished;
import com.braretia.stopwatch.CountdownTimerTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The countdown's alarm goes off: CountDownFinished starts the service, which rings. */
    private void ring() {
        app.sendBroadcast(new Intent(app, CountDownFinished.class));
        ShadowLooper.idleMainLooper();
        // Uses the exact intent the broadcast produced, so the service runs with what the app
        // itself built.
        Intent expired = CountdownTimerTest.startedService(app, TimerService.ACTION_TIMER_EXPIRED);
        Robolectric.buildService(TimerService.class, expired).create().startCommand(0, 1);
    }

    @Test
    public void alarmResetsItselfAfterAlarmDurationUnlessUntilCancelled() {
        ring();
        // With the default duration, nothing starts at 4999 ms and the reset starts at exactly
        // 5000 ms.
        ShadowLooper.idleMainLooper(4_999, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(TimerService.RESET_EXPIRED_TIMERS, shadowOf(app).getNextStartedService().getAction());

        // alarmUntilCanceled removes the timed reset: ten minutes pass with no service start.
        app.getSharedPreferences("StopWatch", 0).edit().putString("alarmDuration", "alarmUntilCanceled").commit();
        ring();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aSecondAlarmRingsItsWholeDurationThoughTheFirstOnesResetIsPending() {
        ring();
        // The second ring comes 3 s in; no reset at 3 + 4.999 s shows the first ring's 5 s mark
        // did not end it, and the reset follows the second ring by 5 s.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        ring();
        ShadowLooper.idleMainLooper(4_999, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(app).getNextStartedService());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(TimerService.RESET_EXPIRED_TIMERS, shadowOf(app).getNextStartedService().getAction());
    }
}
