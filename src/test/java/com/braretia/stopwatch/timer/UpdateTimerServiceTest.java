/*
 * Tests the ongoing notification service in both modes, counting up with the stopwatch and
 * counting down with a timer. startWatchAndService taps start, waits for the UpdateTimerService
 * intent the app starts from its own thread and builds the service with it. The countdown tests
 * instead pause and stop the screen and start the service with UPDATE_STOPWATCH_EVENT. Assertions
 * read the last foreground notification (its channel, chronometer view, title and STOP action) and
 * whether the service stopped itself.
 */
package com.braretia.stopwatch.timer;

import static com.braretia.stopwatch.StopwatchScreen.digits;
import static com.braretia.stopwatch.StopwatchScreen.open;
import static com.braretia.stopwatch.StopwatchScreen.rows;
import static com.braretia.stopwatch.StopwatchScreen.seconds;
import static com.braretia.stopwatch.StopwatchScreen.startedService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.TextView;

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

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import app.stopwatch.state.StopwatchState;
import webmessage.StopWatchState;

@RunWith(RobolectricTestRunner.class)
public class UpdateTimerServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts the watch on the screen and the notification service the way Android would start it. */
    static UpdateTimerService startWatchAndService(StandardStopWatchActivity a) throws InterruptedException {
        a.findViewById(R.id.card_start).performClick();
        // startedService polls because the service start comes from another thread.
        return Robolectric.buildService(UpdateTimerService.class, startedService(UpdateTimerService.class))
                .create().startCommand(0, 1).get();
    }

    @Test
    public void notificationCountsUpAndItsStopStopsTheOpenWatch() throws Exception {
        StandardStopWatchActivity a = open();
        UpdateTimerService service = startWatchAndService(a);
        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals("update", n.getChannelId());
        assertEquals(R.layout.notification_chron, n.contentView.getLayoutId());
        // Inflating the RemoteViews gives a real Chronometer, based on the stopwatch's start time
        // and counting up.
        Chronometer chronometer = n.contentView.apply(service, null).findViewById(R.id.chronometer);
        assertEquals(StopwatchState.startTime, chronometer.getBase());
        assertFalse(chronometer.isCountDown());
        // The title is in whole minutes: under 60 s it reads "< 1 minute elapsed", at 65 s "1
        // minute elapsed".
        assertEquals("< 1 minute elapsed", n.extras.getString(Notification.EXTRA_TITLE));

        seconds(65);
        n = shadowOf(service).getLastForegroundNotification();
        assertEquals("1 minute elapsed", n.extras.getString(Notification.EXTRA_TITLE));

        assertEquals("STOP", n.actions[0].title.toString());
        // Sending the action's PendingIntent acts like tapping STOP in the notification: the
        // service stops itself and the open screen pauses.
        n.actions[0].actionIntent.send();
        seconds(1);
        assertFalse(StopWatchState.isRunning());
        assertTrue(shadowOf(service).isStoppedBySelf());
        // the broadcast arrives with the next display tick
        assertEquals("0:01:05.1", digits(a));
        assertEquals("Reset", ((TextView) a.findViewById(R.id.tv_lap)).getText().toString());
    }

    @Test
    public void lapsKeepTheirNumbersAndTimesAcrossNotificationRefreshes() throws Exception {
        StandardStopWatchActivity a = open();
        startWatchAndService(a);
        seconds(10);
        a.findViewById(R.id.card_split).performClick();
        // the notification refreshes at 15 s
        seconds(10);
        a.findViewById(R.id.card_split).performClick();
        // Both laps stay 10 s long and keep numbers 1 and 2, though the notification was rebuilt
        // between them.
        assertEquals(Arrays.asList("Lap 2 0:00:10.00 0:00:20.00", "Lap 1 0:00:10.00 0:00:10.00"), rows(a));
    }

    @Test
    public void ongoingNotificationCountsDownThenHandsOverToTheAlarm() {
        ActivityController<StandardStopWatchActivity> screen = Robolectric.buildActivity(StandardStopWatchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://clocks.example/timer/?t=0:01:30"))).setup();
        // The looper clock stands still between lines, so this is exactly the end of the 1:30
        // countdown, 90 000 ms from now.
        long end = SystemClock.elapsedRealtime() + 90_000;
        screen.get().findViewById(R.id.card_start).performClick();
        // Pause and stop put the screen in the background, where the service takes over showing
        // the countdown.
        screen.pause().stop();
        UpdateTimerService service = Robolectric.buildService(UpdateTimerService.class,
                new Intent(UpdateTimerService.UPDATE_STOPWATCH_EVENT)).create().startCommand(0, 1).get();

        Notification shown = shadowOf(service).getLastForegroundNotification();
        // With 90 s left the title rounds down to whole minutes.
        assertEquals("1 minute left", shown.extras.getString(Notification.EXTRA_TITLE));
        Chronometer chronometer = shown.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.chronometer);
        assertEquals(end, chronometer.getBase());
        assertTrue(chronometer.isCountDown());

        // After 46 s, 44 s remain, which is under a minute.
        ShadowLooper.idleMainLooper(46, TimeUnit.SECONDS);
        shown = shadowOf(service).getLastForegroundNotification();
        assertEquals("< 1 minute left", shown.extras.getString(Notification.EXTRA_TITLE));
        // Another 44 s reaches the 90 s end: the service stops itself and starts the TIMER_EXPIRED
        // service.
        ShadowLooper.idleMainLooper(44, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
        // This helper asserts that TIMER_EXPIRED start, which hands the countdown over to the
        // alarm.
        CountdownTimerTest.startedService(app, TimerService.ACTION_TIMER_EXPIRED);
    }

    @Test
    public void aCountdownWithLessThanASecondLeftStillFinishes() {
        ActivityController<StandardStopWatchActivity> screen = Robolectric.buildActivity(StandardStopWatchActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://clocks.example/timer/?t=0:00:01"))).setup();
        screen.get().findViewById(R.id.card_start).performClick();
        // Half a second remains when the service takes over, and it must still stop itself within
        // the next second.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        screen.pause().stop();
        UpdateTimerService service = Robolectric.buildService(UpdateTimerService.class,
                new Intent(UpdateTimerService.UPDATE_STOPWATCH_EVENT)).create().startCommand(0, 1).get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(shadowOf(service).isStoppedBySelf());
    }
}
