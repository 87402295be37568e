/*
 * Exercises the Workout tab through its buttons and picker dialog. Sets, work and rest change in
 * steps and within bounds, the total time follows from them, the values land in the "workout"
 * preferences, and a later launch reopens on the tab with them. Each test launches the screen with
 * the launcher's intent and clears the view-model factory singleton around it, so every test sees
 * its own Application.
 */
package app.stopwatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import picker.WheelView;

/** The Workout tab of the main screen, opened from the launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public class StopWatchClickListenerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric makes a new Application for each test; the view-model factory singleton would
     * keep handing out an earlier one (and its preferences) to this test and to the tests after.
     */
    public static void forgetViewModelFactory() throws Exception {
        // Clears the factory's static instance field by reflection, so the next request builds a
        // factory for the current Application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    /**
     * Runs both before and after each test, so neither an earlier test nor this one leaves a
     * factory behind.
     */
    @Before
    @After
    public void freshViewModelFactory() throws Exception {
        forgetViewModelFactory();
    }

    private Activity start() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(StandardStopWatchActivity.class, launch).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private Activity startOnWorkoutTab() {
        Activity activity = start();
        tap(activity, R.id.card_workout, 1);
        return activity;
    }

    /**
     * Clicks the view the given number of times and drains the looper once at the end, so messages
     * posted by the clicks run only after the last one.
     */
    private static void tap(Activity activity, int id, int times) {
        for (int i = 0; i < times; i++) activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Scrolls the picker's minutes and seconds wheels to the given items and taps SET. */
    private static void pick(int minutes, int seconds) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Walks from the holder to its first child and then to that child's first child, which
        // holds the two wheels; setting each offset to index × itemHeight scrolls that wheel to
        // the item.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(R.id.wheelHolder)).getChildAt(0)).getChildAt(0);
        ((WheelView) wheels.getChildAt(0)).setOffset(minutes * ((WheelView) wheels.getChildAt(0)).itemHeight);
        ((WheelView) wheels.getChildAt(1)).setOffset(seconds * ((WheelView) wheels.getChildAt(1)).itemHeight);
        dialog.findViewById(R.id.setCountDown).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void setsWorkRestAndPrepGiveTheTotalAndTheTabReopens() {
        Activity activity = startOnWorkoutTab();
        assertEquals("Workout", activity.getTitle().toString());
        tap(activity, R.id.iv_sets_minus, 6);
        tap(activity, R.id.iv_work_minus, 2);
        tap(activity, R.id.iv_rest_minus, 1);
        tap(activity, R.id.switch_prep_time, 1);
        assertEquals("2", text(activity, R.id.tv_sets));
        assertEquals("00:10", text(activity, R.id.tv_work));
        assertEquals("00:05", text(activity, R.id.tv_rest));
        // Work drops from 20 to 10 in 5 s steps and sets drop from 8 to 2. Two works of 10 s plus
        // one rest of 5 s make 25 s, and the other 3 s come with the prep-time switch.
        assertEquals("00:28", text(activity, R.id.tv_start_time));

        SharedPreferences prefs = app.getSharedPreferences("workout", 0);
        assertEquals(2, prefs.getInt("key_sets", 0));
        assertEquals(10, prefs.getInt("key_work", 0));
        assertEquals(5, prefs.getInt("key_rest", 0));
        assertEquals(3, prefs.getInt("key_mode", 0));

        // A second launch in the same test reads the same preferences, so it opens on the Workout
        // tab with the saved values.
        Activity next = start();
        assertEquals("Workout", next.getTitle().toString());
        assertEquals(View.VISIBLE, next.findViewById(R.id.mainWorkout).getVisibility());
        assertEquals("2", text(next, R.id.tv_sets));
        assertEquals("00:10", text(next, R.id.tv_work));
    }

    @Test
    public void tappingWorkOrRestPicksMinutesAndSeconds() {
        Activity activity = startOnWorkoutTab();
        tap(activity, R.id.tv_work, 1);
        // Picking (1, 30) puts the minutes wheel on item 1 and the seconds wheel on item 30, which
        // gives 90 s of work.
        pick(1, 30);
        tap(activity, R.id.tv_rest, 1);
        pick(0, 45);
        assertEquals("01:30", text(activity, R.id.tv_work));
        assertEquals("00:45", text(activity, R.id.tv_rest));
        SharedPreferences prefs = app.getSharedPreferences("workout", 0);
        assertEquals(90, prefs.getInt("key_work", 0));
        assertEquals(45, prefs.getInt("key_rest", 0));
        // 8 × 90 + 7 × 45
        assertEquals("17:15", text(activity, R.id.tv_start_time));
    }

    @Test
    public void restIsRefusedWithOneSet() {
        Activity activity = startOnWorkoutTab();
        // Seven decrements from the default of 8 reach the minimum of 1.
        tap(activity, R.id.iv_sets_minus, 7);
        assertEquals("1", text(activity, R.id.tv_sets));
        assertFalse(activity.findViewById(R.id.tv_rest).isEnabled());
        // one set has no rest: the total is the work alone
        assertEquals("00:20", text(activity, R.id.tv_start_time));
        Dialog before = ShadowDialog.getLatestDialog();
        // performClick still reaches the rest field's listener although the field is disabled; it
        // answers with a toast and no picker, as the latest dialog is unchanged.
        tap(activity, R.id.tv_rest, 1);
        assertEquals("Rest is not required for single round", ShadowToast.getTextOfLatestToast());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void setsStayWithinOneToNinetyNineAndWorkMustBeAboveZero() {
        Activity activity = startOnWorkoutTab();
        // The eighth decrement, made at 1 already, is refused with a toast; likewise the 99th
        // increment from 1 is refused at 99.
        tap(activity, R.id.iv_sets_minus, 8);
        assertEquals("1", text(activity, R.id.tv_sets));
        assertEquals("Minimum rounds is 1", ShadowToast.getTextOfLatestToast());
        tap(activity, R.id.iv_sets_plus, 99);
        assertEquals("99", text(activity, R.id.tv_sets));
        assertEquals("Maximum rounds is 99", ShadowToast.getTextOfLatestToast());

        // Five decrements from 20 s in 5 s steps leave work at 00:00.
        tap(activity, R.id.iv_work_minus, 5);
        assertEquals("00:00", text(activity, R.id.tv_work));
        // Clearing earlier started activities means a null next one shows that the refused start
        // launched nothing.
        shadowOf(app).clearNextStartedActivities();
        tap(activity, R.id.card_start_workout, 1);
        assertEquals(activity.getString(R.string.label_work_time_must_be_greater_than_zero), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
