/*
 * Drives the workout flow under Robolectric. The main screen's Workout tab builds the launch
 * intent, and the workout screen asks for the foreground service. The test then hands that service
 * its intents itself and moves time by idling the paused main looper. Each check reads the stage,
 * the stage timer and the total time left off the screen, the notification text or the spoken text
 * list. With 2 sets, 10 s work, 5 s rest and 3 s prep, a run lasts 3 + 10 + 5 + 10 = 28 s, since
 * no rest follows the last set.
 */
package com.braretia.stopwatch.workout;

import static ads2.AdsOnStart.bannerText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;

import app.stopwatch.ui.StopWatchClickListenerTest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import ads2.AdsOnStart;

/** The workout screen and its service, started from the main screen's Workout tab. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutActivityTest {

    @Rule
    public final AdsOnStart ads = new AdsOnStart();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built by deliver from a test's first service intent and reused for every later intent; JUnit
     * makes a new test instance per test, so it starts null each time.
     */
    private WorkoutForegroundService service;

    @Before
    @After
    public void freshViewModelFactory() throws Exception {
        StopWatchClickListenerTest.forgetViewModelFactory();
    }

    /** Taps Start workout on the main screen with 2 sets, 10 s work, 5 s rest and prep on. */
    private Intent startFromMainScreen() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        StandardStopWatchActivity main = Robolectric.buildActivity(StandardStopWatchActivity.class, launch).setup().get();
        main.findViewById(R.id.card_workout).performClick();
        // Written after the Workout tab opens and before the start card is tapped, so the start
        // card reads 2 sets, 10 s work and 5 s rest.
        main.workoutViewModel.prefs.edit().putInt("key_sets", 2).putInt("key_work", 10).putInt("key_rest", 5).apply();
        // Turns on the 3 s get-ready stage, which the prepSeconds extra of 3 confirms.
        main.findViewById(R.id.switch_prep_time).performClick();
        // Drops activities started so far, so the next one read is the workout screen that the
        // start card launches.
        shadowOf(app).clearNextStartedActivities();
        main.findViewById(R.id.card_start_workout).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    private WorkoutActivity open(Intent intent) {
        WorkoutActivity activity = Robolectric.buildActivity(WorkoutActivity.class, intent).setup().get();
        deliver();
        return activity;
    }

    /** Hands the service the intents the screen started it with, as Android would. */
    private void deliver() {
        ShadowLooper.idleMainLooper();
        // Drains every queued service intent in order, so a start and any later commands all reach
        // the same service.
        for (Intent sent; (sent = shadowOf(app).getNextStartedService()) != null; ) {
            if (service == null) {
                // Runs once, before the service exists, so its text-to-speech engine finds the
                // default locale available.
                ShadowTextToSpeech.addLanguageAvailability(Locale.getDefault());
                // some volume, or the screen and notification add a "volume is 0" warning
                app.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
                // Only create runs here; onStartCommand is called just below for every intent,
                // this first one included.
                service = Robolectric.buildService(WorkoutForegroundService.class, sent).create().get();
                // the engine reports it is ready
                shadowOf(service.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
            }
            service.onStartCommand(sent, 0, 1);
        }
        // Lets the updates the service posted reach the screen before the test reads it.
        ShadowLooper.idleMainLooper();
    }

    private void pass(int seconds) {
        // Moves the looper clock forward by that many seconds and runs every task that falls due,
        // which is what makes the workout tick.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    private void tap(WorkoutActivity activity, int id) {
        activity.findViewById(id).performClick();
        deliver();
    }

    /** Stage, stage timer and time left of the whole workout, as the screen shows them. */
    private static String screen(WorkoutActivity activity) {
        // For example, "Work 1/2 00:10 00:25" is the stage and set, the time left in the stage,
        // and the time left in the whole workout.
        return ((TextView) activity.findViewById(R.id.tv_current_round)).getText() + " "
                + ((TextView) activity.findViewById(R.id.tv_timer)).getText() + " "
                + ((TextView) activity.findViewById(R.id.tv_time)).getText();
    }

    private String notificationText() {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(7001);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    @Test
    public void startWorkoutOpensTheWorkoutScreenWhichStartsTheService() {
        Intent intent = startFromMainScreen();
        assertEquals(WorkoutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("sets", 0));
        assertEquals(10, intent.getIntExtra("workSeconds", 0));
        assertEquals(5, intent.getIntExtra("restSeconds", 0));
        assertEquals(3, intent.getIntExtra("prepSeconds", 0));

        // Calls setup without deliver, so the service intent stays queued and can be read back
        // unhandled.
        Robolectric.buildActivity(WorkoutActivity.class, intent).setup();
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(WorkoutForegroundService.class.getName(), start.getComponent().getClassName());
        assertEquals("ACTION_START_OR_RESUME", start.getAction());
        assertTrue(start.getBooleanExtra("extra_new_workout", false));
        // The screen gets int extras, but the service gets the durations as long seconds, with
        // sets still an int.
        assertEquals(2, start.getIntExtra("extra_sets", 0));
        assertEquals(10L, start.getLongExtra("extra_work_seconds", 0));
        assertEquals(5L, start.getLongExtra("extra_rest_seconds", 0));
        assertEquals(3L, start.getLongExtra("extra_prep_seconds", 0));
    }

    @Test
    public void theWorkoutRunsGetReadyWorkRestWorkToDone() {
        WorkoutActivity activity = open(startFromMainScreen());
        // Prep comes first, and 00:28 is 3 + 10 + 5 + 10.
        assertEquals("Get ready 00:03 00:28", screen(activity));
        pass(3);
        assertEquals("Work 1/2 00:10 00:25", screen(activity));
        assertEquals("00:10 - Work (1/2)", notificationText());
        pass(10);
        // 25 − 10 = 15 s left: 5 s of rest plus the last 10 s of work.
        assertEquals("Rest 1/2 00:05 00:15", screen(activity));
        pass(5);
        assertEquals("Work 2/2 00:10 00:10", screen(activity));
        pass(4);
        assertEquals("Work 2/2 00:06 00:06", screen(activity));
        assertEquals("00:06 - Work (2/2)", notificationText());
        pass(6);
        assertEquals("Completed Done 00:00", screen(activity));
        assertEquals("00:00 - Completed", notificationText());

        List<String> words = new ArrayList<>();
        // Drops single-digit countdown numbers, so only the stage announcements remain, in order.
        for (String s : shadowOf(service.tts).getSpokenTextList()) if (!s.matches("\\d")) words.add(s);
        assertEquals(Arrays.asList("Work", "Rest", "Work", "Finished workout"), words);
        assertTrue(shadowOf(service.tts).getSpokenTextList().containsAll(Arrays.asList("5", "4", "3", "2", "1")));
    }

    @Test
    public void pauseNextPreviousVoiceAndQuit() {
        WorkoutActivity activity = open(startFromMainScreen());
        // 3 s of prep plus 2 s of work leaves 8 s in the stage and 23 s overall.
        pass(5);
        assertEquals("Work 1/2 00:08 00:23", screen(activity));
        tap(activity, R.id.card_pause);
        pass(4);
        assertEquals("Work 1/2 00:08 00:23", screen(activity));
        tap(activity, R.id.card_pause);
        pass(1);
        assertEquals("Work 1/2 00:07 00:22", screen(activity));

        tap(activity, R.id.card_forward);
        assertEquals("Rest 1/2 00:05 00:15", screen(activity));
        // Previous from the rest returns to the start of the work stage with its full 10 s, not to
        // the 7 s it was left at.
        tap(activity, R.id.card_backword);
        assertEquals("Work 1/2 00:10 00:25", screen(activity));

        tap(activity, R.id.iv_voice);
        // The service holds the voice setting; one tap gives mode 1, which the button shows as
        // "Voice muted".
        assertEquals(1, service.voiceMode);
        assertEquals("Voice muted", activity.findViewById(R.id.iv_voice).getContentDescription());

        // close asks first and pauses; Cancel resumes
        tap(activity, R.id.iv_close);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to quit the workout?", shadowOf(dialog).getMessage().toString());
        assertTrue(service.paused);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        deliver();
        assertFalse(service.paused);

        // back asks the same; Quit stops the service and leaves the screen
        activity.getOnBackPressedDispatcher().onBackPressed();
        deliver();
        AlertDialog back = ShadowAlertDialog.getLatestAlertDialog();
        // A second dialog that is showing proves the back press opened its own dialog rather than
        // reusing the first.
        assertTrue(back != dialog && back.isShowing());
        back.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Robolectric records stopService calls, so the stopped service can be read back here.
        assertEquals(WorkoutForegroundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterDonePreviousReopensTheLastRestAndPlayRestarts() {
        WorkoutActivity activity = open(startFromMainScreen());
        pass(28);
        assertEquals("Completed Done 00:00", screen(activity));
        // From Completed, previous reopens the last rest with 15 s of workout left.
        tap(activity, R.id.card_backword);
        assertEquals("Rest 1/2 00:05 00:15", screen(activity));
        pass(5);
        assertEquals("Work 2/2 00:10 00:10", screen(activity));
        pass(10);
        // After those 10 s the run is done again, and play now starts it over from prep.
        tap(activity, R.id.card_pause);
        assertEquals("Get ready 00:03 00:28", screen(activity));
    }

    @Test
    public void reopeningWithoutExtrasKeepsTheRunningWorkout() {
        open(startFromMainScreen());
        pass(5);
        // as from the ongoing notification, after the screen was closed by the system
        WorkoutActivity reopened = open(new Intent(app, WorkoutActivity.class));
        assertEquals("Work 1/2 00:08 00:23", screen(reopened));
        pass(8);
        // 8 s later the first work stage has ended, so the original run kept ticking through the
        // reopen.
        assertEquals("Rest 1/2 00:05 00:15", screen(reopened));
    }

    @Test
    public void theWorkoutScreenShowsTheBanner() throws Exception {
        ads.config("\"monetizationSwitch\":\"admob\"");
        StandardStopWatchActivity main = ads.start().get();
        main.findViewById(R.id.card_workout).performClick();
        main.findViewById(R.id.card_start_workout).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WorkoutActivity.class.getName(), started.getComponent().getClassName());

        WorkoutActivity workout = AdsOnStart.shown(Robolectric.buildActivity(WorkoutActivity.class, started)).get();
        assertEquals("Ad", bannerText((FrameLayout) workout.findViewById(R.id.adContainer)));
    }
}
