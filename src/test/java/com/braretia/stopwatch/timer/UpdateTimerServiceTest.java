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

import android.app.Notification;
import android.widget.Chronometer;
import android.widget.TextView;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.stopwatch.state.StopwatchState;
import webmessage.StopWatchState;

@RunWith(RobolectricTestRunner.class)
public class UpdateTimerServiceTest {

    /** Starts the watch on the screen and the notification service the way Android would start it. */
    static UpdateTimerService startWatchAndService(StandardStopWatchActivity a) throws InterruptedException {
        a.findViewById(R.id.card_start).performClick();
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
        Chronometer chronometer = n.contentView.apply(service, null).findViewById(R.id.chronometer);
        assertEquals(StopwatchState.startTime, chronometer.getBase());
        assertFalse(chronometer.isCountDown());
        assertEquals("< 1 minute elapsed", n.extras.getString(Notification.EXTRA_TITLE));

        seconds(65);
        n = shadowOf(service).getLastForegroundNotification();
        assertEquals("1 minute elapsed", n.extras.getString(Notification.EXTRA_TITLE));

        assertEquals("STOP", n.actions[0].title.toString());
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
        assertEquals(Arrays.asList("Lap 2 0:00:10.00 0:00:20.00", "Lap 1 0:00:10.00 0:00:10.00"), rows(a));
    }
}
