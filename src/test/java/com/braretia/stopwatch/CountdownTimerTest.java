/*
 * Drives the Timer tab from a normal launch the way a user would. Taps open the duration picker,
 * its wheels are dragged with synthetic touch events, and the digits and preset tiles are read
 * back from the views. One test follows a countdown through its scheduled alarm, expiry
 * notification, sound and RESET action. Others check that pausing cancels the alarm and resuming
 * reschedules the remainder, and that presets keep the three newest behind the New tile. The
 * static startedService helper is also used by BootUpdateTest.
 */
package com.braretia.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretia.stopwatch.timer.TimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import notifications.TimerNotifier;
import picker.WheelView;

/** The Timer tab from the app's start: picker, presets, counting down and the alarm at the end. */
@RunWith(RobolectricTestRunner.class)
public class CountdownTimerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private StandardStopWatchActivity activity;
    private ShadowAlarmManager alarms;

    @Before
    public void openApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(StandardStopWatchActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        // Fetched after setup so each test reads the alarms this activity scheduled.
        alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    @Test
    public void pickedCountdownRingsAtItsEndAndStaysAsAPreset() throws Exception {
        // With auto-scheduling, alarms fire as the looper clock advances. The media provider gives
        // every source a 3000 ms duration and no preparation delay, so the alarm sound can be
        // started.
        ShadowAlarmManager.setAutoSchedule(true);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        pick(tap(R.id.card_timer), 0, 1, 30);
        assertEquals("Timer", activity.getTitle().toString());
        assertEquals("0:01:30", digits());
        // A picked duration also becomes the first preset after New.
        assertEquals(Arrays.asList("New", "0:01:30"), tiles());

        tap(R.id.card_start);
        // 89 of the 90 seconds pass, leaving 0:00:01; the next second reaches the end.
        ShadowLooper.idleMainLooper(89, TimeUnit.SECONDS);
        assertEquals("0:00:01", digits());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The expiry start is taken from the queued service starts and delivered to a real
        // TimerService, whose notification and player are then checked.
        TimerService service = Robolectric.buildService(TimerService.class, startedService(app, TimerService.ACTION_TIMER_EXPIRED))
                .create().startCommand(0, 1).get();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification alarm = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Countdown finished", alarm.extras.getString(Notification.EXTRA_TEXT));
        MediaPlayer player = TimerNotifier.player;
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());

        assertEquals("RESET", alarm.actions[0].title.toString());
        alarm.actions[0].actionIntent.send();
        ShadowLooper.idleMainLooper();
        // Sending the action's pending intent queues a RESET_EXPIRED_TIMERS start. Delivering it
        // to the same service instance must clear the notification and release the player, so its
        // state becomes END.
        service.onStartCommand(startedService(app, TimerService.RESET_EXPIRED_TIMERS), 0, 2);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

        pick(tap(tile("New")), 0, 0, 45);
        assertEquals("0:00:45", digits());
        tile("0:01:30").performClick();
        assertEquals("0:01:30", digits());
    }

    @Test
    public void pauseCancelsTheAlarmAndStartSchedulesWhatIsLeft() {
        pick(tap(R.id.card_timer), 0, 1, 30);
        tap(R.id.card_start);
        // The alarm is expected exactly 90 000 ms after the start on the uptime clock.
        long end = SystemClock.elapsedRealtime() + 90_000;
        assertEquals(end, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // After 30.5 s, 59.5 s remain, and whole seconds show 0:00:59; the half second keeps the
        // reading off a second boundary.
        ShadowLooper.idleMainLooper(30_500, TimeUnit.MILLISECONDS);
        long pausedAt = SystemClock.elapsedRealtime();
        tap(R.id.card_start);
        assertEquals("0:00:59", digits());
        assertNull(alarms.peekNextScheduledAlarm());

        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("0:00:59", digits());
        long resumedAt = SystemClock.elapsedRealtime();
        tap(R.id.card_start);
        // The trigger shifts by the paused span: resumedAt + (end - pausedAt), which is the 59.5 s
        // still left.
        assertEquals(resumedAt + end - pausedAt, alarms.peekNextScheduledAlarm().getTriggerAtMs());
        // The split card resets the countdown to its full 0:01:30 and cancels the alarm.
        tap(R.id.card_split);
        assertEquals("0:01:30", digits());
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void presetsKeepTheThreeNewestAndLongPressReplacesOne() {
        pick(tap(R.id.card_timer), 0, 1, 0);
        // Each pick through New adds a preset at the front. After four picks (1, 2, 3, 4 minutes)
        // the three newest remain, newest first.
        for (int minutes : new int[]{2, 3, 4}) pick(tap(tile("New")), 0, minutes, 0);
        assertEquals(Arrays.asList("New", "0:04:00", "0:03:00", "0:02:00"), tiles());

        tile("0:03:00").performLongClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The long-press picker opens at the preset's value: the minutes wheel's offset over its
        // item height is 3.
        assertEquals(3, wheel(picker, 1).scrollOffset / wheel(picker, 1).itemHeight);
        pick(picker, 0, 5, 0);
        assertEquals("0:05:00", digits());
        assertEquals(Arrays.asList("New", "0:04:00", "0:05:00", "0:02:00"), tiles());

        // The swirl control on the New tile leaves only New in the list.
        tile("New").findViewById(R.id.swirlHolder).performClick();
        assertEquals(Arrays.asList("New"), tiles());
        tap(R.id.card_stopwatch);
        // Going to the stopwatch and back shows no open picker, and the last chosen 0:05:00 is
        // kept.
        assertFalse(tap(R.id.card_timer).isShowing());
        assertEquals("0:05:00", digits());
    }

    private Dialog tap(int id) {
        return tap(activity.findViewById(id));
    }

    private Dialog tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
        // Returns the latest dialog Robolectric saw, which may be an earlier one; callers check
        // isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** Drags each wheel of the shown picker to the value, as a finger would, then taps SET. */
    private void pick(Dialog picker, int... values) {
        assertTrue(picker.isShowing());
        for (int i = 0; i < values.length; i++) {
            WheelView wheel = wheel(picker, i);
            // Pixels from the wheel's current index, scrollOffset / itemHeight, to the target. For
            // example, from index 0 to 30 it is 30 * itemHeight, and dragging the finger up by it
            // raises the value.
            float distance = (values[i] - wheel.scrollOffset / wheel.itemHeight) * wheel.itemHeight;
            long t = SystemClock.uptimeMillis();
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5000, 0));
            // The finger stays still from 100 ms to 900 ms before lifting, so the drag ends slowly
            // rather than as a fling.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 5000 - distance, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_MOVE, 10, 5000 - distance, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 10, 5000 - distance, 0));
        }
        // SET applies all wheels together, and the dialog must close afterwards.
        picker.findViewById(R.id.setCountDown).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(picker.isShowing());
    }

    private static WheelView wheel(Dialog picker, int index) {
        // The wheels sit two levels below wheelHolder, indexed hours, minutes, seconds: pick(…, 0,
        // 1, 30) gives 0:01:30.
        ViewGroup container = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.wheelHolder)).getChildAt(0);
        return (WheelView) ((ViewGroup) container.getChildAt(0)).getChildAt(index);
    }

    /** The shown digits as h:mm:ss; a TextSwitcher under Robolectric writes child 1 on each change. */
    private String digits() {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.hours2, R.id.minutes1, R.id.minutes2, R.id.seconds1, R.id.seconds2}) {
            ViewGroup switcher = activity.findViewById(id);
            // An empty child 1 means no change has been written yet, so child 0's initial text is
            // used.
            CharSequence written = ((TextView) switcher.getChildAt(1)).getText();
            shown.append(written.length() > 0 ? written : ((TextView) switcher.getChildAt(0)).getText());
            // Colons after hours and the second minute digit give h:mm:ss; tenths are not read.
            if (id == R.id.hours2 || id == R.id.minutes2) shown.append(':');
        }
        return shown.toString();
    }

    private List<String> tiles() {
        List<String> texts = new ArrayList<>();
        ViewGroup splits = activity.findViewById(R.id.splits);
        for (int i = 0; i < splits.getChildCount(); i++) {
            texts.add(((TextView) splits.getChildAt(i).findViewById(R.id.countDownTime)).getText().toString());
        }
        return texts;
    }

    private View tile(String text) {
        ViewGroup splits = activity.findViewById(R.id.splits);
        // A missing text gives indexOf -1, and getChildAt(-1) returns null, so the caller's click
        // fails with a NullPointerException.
        return splits.getChildAt(tiles().indexOf(text));
    }

    /** The next service start asked for with this action (the others before it are skipped). */
    public static Intent startedService(Application app, String action) {
        // getNextStartedService removes each intent it returns, so starts skipped here are gone
        // for later calls too.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (action.equals(intent.getAction())) return intent;
        }
        throw new AssertionError("not started: " + action);
    }
}
