package com.braretia.stopwatch.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.FrameLayout;

import com.braretia.stopwatch.CountdownTimerTest;
import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UpdateTimerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void ongoingNotificationCountsDownThenHandsOverToTheAlarm() {
        ActivityController<StandardStopWatchActivity> screen = Robolectric.buildActivity(StandardStopWatchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://clocks.example/timer/?t=0:01:30"))).setup();
        long end = SystemClock.elapsedRealtime() + 90_000;
        screen.get().findViewById(R.id.card_start).performClick();
        screen.pause().stop();
        UpdateTimerService service = Robolectric.buildService(UpdateTimerService.class,
                new Intent(UpdateTimerService.UPDATE_STOPWATCH_EVENT)).create().startCommand(0, 1).get();

        Notification shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("1 minute left", shown.extras.getString(Notification.EXTRA_TITLE));
        Chronometer chronometer = shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.chronometer);
        assertEquals(end, chronometer.getBase());
        assertTrue(chronometer.isCountDown());

        ShadowLooper.idleMainLooper(46, TimeUnit.SECONDS);
        shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("< 1 minute left", shown.extras.getString(Notification.EXTRA_TITLE));
        ShadowLooper.idleMainLooper(44, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
        CountdownTimerTest.startedService(app, TimerService.ACTION_TIMER_EXPIRED);
    }
}
