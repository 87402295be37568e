/*
 * Tests the rating prompt raised by resetting the stopwatch and the feature tour shown after the
 * first paywall. The prompt's rules come from a served JSON file and a stored crash time, and are
 * checked by moving Robolectric's clock forward in days. The tour is read from the topmost view of
 * the window.
 */
package app.stopwatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StopWatchActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.spiddekauga.android.ui.showcase.MaterialShowcaseView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

/** The rating rules read System.currentTimeMillis: in the packages instrumented here it is Robolectric's clock. */
@Config(instrumentedPackages = {"app.stopwatch.ui", "app.rating"})
@RunWith(RobolectricTestRunner.class)
public class StopWatchRunnableTest {

    @After
    public void servedValuesOff() {
        // Clears the served-file property so later tests read default values.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
    }

    /** Taps reset (the watch stands still); returns the rating dialog it brought up, if any. */
    static Dialog reset(StopWatchActivity activity) {
        // Comparing the latest dialog before and after the tap tells a new dialog from one left
        // over; only a dialog holding a rating bar counts.
        Dialog before = ShadowDialog.getLatestDialog();
        activity.findViewById(R.id.card_split).performClick();
        ShadowLooper.idleMainLooper();
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != before && latest.findViewById(R.id.ratingBar) != null ? latest : null;
    }

    @Test
    public void ratingAskedAfterThreeResetsAndNotAgainOnceGiven() {
        StopWatchActivity activity = PremiumPaywallCallbackTest.start();
        assertNull(reset(activity));
        assertNull(reset(activity));
        Dialog rating = reset(activity);
        assertNotNull(rating);

        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(5);
        // A five-star rating keeps the comment field hidden; submitting closes the dialog and
        // opens an intent whose data ends in ?id= and the package name.
        assertEquals(View.GONE, rating.findViewById(R.id.tilComment).getVisibility());
        rating.findViewById(R.id.btnSubmit).performClick();
        assertFalse(rating.isShowing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString()
                .endsWith("?id=" + activity.getPackageName()));
        // Once a rating has been given, further resets bring no prompt.
        assertNull(reset(activity));
        assertNull(reset(activity));
    }

    static Dialog resetAfterDays(StopWatchActivity activity, int days) {
        // Moves the clock that the rating code reads forward before the tap.
        ShadowSystemClock.advanceBy(Duration.ofDays(days));
        return reset(activity);
    }

    @Test
    public void ratingRulesFollowTheServedValues() throws Exception {
        File served = File.createTempFile("remote-config", ".json");
        served.deleteOnExit();
        Files.write(served.toPath(), "{\"minUsageCount\": 1, \"maxPromptAttempts\": 2}".getBytes());
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, served.getPath());
        StopWatchActivity activity = PremiumPaywallCallbackTest.start();
        // A crash recorded at the current clock time starts the wait after a crash.
        activity.getSharedPreferences("rate_prompt_prefs", Context.MODE_PRIVATE).edit()
                .putLong("last_crash_time", ShadowSystem.currentTimeMillis()).apply();

        // Counting from the crash, the checks fall on days 9, 10, 10, 20, 30 and 65; prompts
        // appear on the first check of day 10 and on day 20, and both are dismissed.
        assertNull(resetAfterDays(activity, 9));                       // within 10 days of a crash
        // The chained call assumes a prompt appears; a null result here fails the test.
        resetAfterDays(activity, 1).findViewById(R.id.btnDismiss).performClick();
        assertNull(reset(activity));                                   // 10 days between prompts
        resetAfterDays(activity, 10).findViewById(R.id.btnDismiss).performClick();
        assertNull(resetAfterDays(activity, 10));                      // at most 2 prompts
        assertNotNull(resetAfterDays(activity, 35));                   // all over 45 days after the last
    }

    static MaterialShowcaseView shownStep(StopWatchActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor's last child is drawn on top, and a tour step counts only when it is that
        // child.
        View top = decor.getChildAt(decor.getChildCount() - 1);
        return top instanceof MaterialShowcaseView ? (MaterialShowcaseView) top : null;
    }

    @Test
    public void tourShownOnceAfterThePaywallToHalfOfTheFirstDayUsers() {
        RuntimeEnvironment.getApplication().getSharedPreferences("StopWatch", Context.MODE_PRIVATE).edit()
                .putInt("random_number", 50).apply();
        StopWatchActivity activity = PremiumPaywallCallbackTest.start();
        // No step shows while the paywall is still up; closing the paywall starts the tour.
        assertNull(shownStep(activity));
        ShadowDialog.getLatestDialog().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();

        // Each hide moves to the next step: first the premium item, then goBig, then none, after
        // which the flag beenRun2035 is stored.
        assertSame(activity.findViewById(R.id.premium), shownStep(activity).getTarget());
        shownStep(activity).hide();
        assertSame(activity.findViewById(R.id.goBig), shownStep(activity).getTarget());
        shownStep(activity).hide();
        assertNull(shownStep(activity));
        assertTrue(activity.sharedPreferences.getBoolean("beenRun2035", false));
        // A new launch shows no step, as the tour runs once.
        assertNull(shownStep(PremiumPaywallCallbackTest.start()));
    }
}
