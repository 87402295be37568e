/*
 * Checks that the app's launcher intent opens the standard stopwatch screen and that this screen
 * starts in stopwatch mode. On that screen all six digits read zero, and the start card, bottom
 * navigation and three tab labels are shown. The activity is built from the real launch intent, so
 * a changed launcher entry fails at the class-name check before any view is read.
 */
package com.braretia.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.braretia.stopwatch.util.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensTheStopwatch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test application must be the app's own Application subclass; otherwise the later
        // checks would run against a different setup.
        assertTrue(app instanceof MyApplication);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(StandardStopWatchActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(StandardStopWatchActivity.class, launch).setup().get();
        // Runs work posted to the main thread during setup, so the views are read only after it
        // has settled.
        ShadowLooper.idleMainLooper();

        assertEquals("Stopwatch", activity.getTitle().toString());
        for (int id : new int[]{R.id.hours2, R.id.minutes1, R.id.minutes2, R.id.seconds1, R.id.seconds2, R.id.tenths}) {
            // Right after launch no switch has happened yet, so the switcher's current child holds
            // the initial digit.
            TextView digit = (TextView) ((TextSwitcher) activity.findViewById(id)).getCurrentView();
            assertEquals("0", digit.getText().toString());
        }
        assertEquals(View.VISIBLE, activity.findViewById(R.id.card_start).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cl_bottom_navigation).getVisibility());
        assertEquals("Timer", ((TextView) activity.findViewById(R.id.tv_timer)).getText().toString());
        assertEquals("Stopwatch", ((TextView) activity.findViewById(R.id.tv_stopwatch)).getText().toString());
        assertEquals("Workout", ((TextView) activity.findViewById(R.id.tv_workout)).getText().toString());
    }
}
