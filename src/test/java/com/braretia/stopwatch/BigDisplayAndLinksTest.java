/*
 * Tests the two ways, besides the launcher, of entering the stopwatch screen. The goBig menu item
 * finishes the standard screen and starts a full-screen activity, which returns through its close
 * button. View links must resolve to the standard screen and set either a countdown or a reset
 * stopwatch. A landscape test checks how the options menu shrinks, and the running state and mode
 * are read through StopWatchState's static members.
 */
package com.braretia.stopwatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextSwitcher;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import webmessage.StopWatchState;

@RunWith(RobolectricTestRunner.class)
public class BigDisplayAndLinksTest {
    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Asserts the digits H:MM:SS.t show the given characters (under Robolectric a TextSwitcher may
     * show either child after several updates, so either child counts).
     */
    static void assertShows(StopWatchActivity activity, String expected) {
        int[] ids = {R.id.hours2, R.id.minutes1, R.id.minutes2, R.id.seconds1, R.id.seconds2, R.id.tenths};
        // Only the first expected.length() digits are compared, so "00105" checks hours through
        // seconds, 0:01:05, and leaves tenths unchecked.
        for (int i = 0; i < expected.length(); i++) {
            TextSwitcher digit = activity.findViewById(ids[i]);
            String want = expected.substring(i, i + 1);
            assertTrue("digit " + i + " shows " + want, want.equals(((TextView) digit.getChildAt(0)).getText().toString())
                    || want.equals(((TextView) digit.getChildAt(1)).getText().toString()));
        }
    }

    StopWatchActivity open(Intent intent) {
        return Robolectric.buildActivity(StandardStopWatchActivity.class, intent).setup().get();
    }

    StopWatchActivity openLink(String link) {
        // setPackage limits resolution to this app, so the assertion below proves the app's own
        // intent filter accepts the link.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setPackage(app.getPackageName());
        assertEquals(StandardStopWatchActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        return open(view);
    }

    @Test
    public void goBigCarriesTheRunningTimeAndCloseReturns() {
        StopWatchActivity main = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        main.findViewById(R.id.card_start).performClick();
        // Advancing the looper 65 s moves the test clock, so the watch reads 0:01:05;
        // assertShows(big, "00105") checks exactly that.
        ShadowLooper.idleMainLooper(65, TimeUnit.SECONDS);
        shadowOf(main).clickMenuItem(R.id.goBig);
        assertTrue(main.isFinishing());
        // The intent that goBig started is taken from the application's shadow, and the big
        // activity is built from that same intent.
        Intent bigIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(BigStopWatchActivity.class.getName(), bigIntent.getComponent().getClassName());

        StopWatchActivity big = Robolectric.buildActivity(BigStopWatchActivity.class, bigIntent).setup().get();
        assertShows(big, "00105");
        assertEquals(View.VISIBLE, big.findViewById(R.id.iv_close).getVisibility());
        assertEquals(View.GONE, big.findViewById(R.id.cl_bottom_navigation).getVisibility());
        assertEquals(View.GONE, big.findViewById(R.id.appBarLayout).getVisibility());
        // The big screen must hide the app bar and navigation and set the fullscreen window flag.
        assertTrue((big.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        RoboMenu menu = new RoboMenu(big);
        big.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());

        big.findViewById(R.id.iv_close).performClick();
        assertTrue(big.isFinishing());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(StandardStopWatchActivity.class.getName(), back.getComponent().getClassName());
        // The return intent carries skip_onboarding=true, and the watch must still be running
        // after the round trip.
        assertTrue(back.getBooleanExtra("skip_onboarding", false));
        assertTrue(StopWatchState.isRunning());
    }

    @Test
    public void timerLinksSetTheCountdownAndStopwatchLinksReset() {
        StopWatchActivity byWords = openLink("https://clocks.example/timer/2-hour-15-minute-30-second");
        assertFalse(StopWatchState.isStopwatchMode);
        assertEquals("Timer", byWords.getTitle().toString());
        // Two hours, fifteen minutes and thirty seconds with zero tenths give the digits
        // 2,1,5,3,0,0; the query form t=1:30:00 below gives "130000" the same way.
        assertShows(byWords, "215300");

        assertShows(openLink("https://clocks.example/timer/?t=1:30:00"), "130000");

        StopWatchActivity stopwatch = openLink("https://clocks.example/stopwatch/");
        assertTrue(StopWatchState.isStopwatchMode);
        assertEquals("Stopwatch", stopwatch.getTitle().toString());
        // A stopwatch link switches the mode back and shows all zeros even after the countdown
        // links opened earlier in this test.
        assertShows(stopwatch, "000000");
    }

    @Test
    @Config(qualifiers = "land")
    public void premiumIsHiddenInLandscapeAndSplitScreenHasTheSmallMenu() {
        StopWatchActivity main = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.premium).isVisible());
        assertTrue(menu.findItem(R.id.goBig) != null);

        // In multi-window mode goBig is absent from the inflated menu altogether, not merely
        // hidden.
        shadowOf(main).setInMultiWindowMode(true);
        RoboMenu small = new RoboMenu(main);
        main.onCreateOptionsMenu(small);
        assertEquals(null, small.findItem(R.id.goBig));
    }
}
