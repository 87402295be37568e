/*
 * Drives the first-start paywall. It shows the yearly price, its continue button leaves the user
 * without premium and keeps the dialog up, and its close button dismisses it. Later it returns
 * only through the premium menu item.
 */
package app.stopwatch.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;
import com.braretia.stopwatch.StopWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumPaywallCallbackTest {

    /**
     * Builds the main screen to resumed and drains the main looper, so posted work such as showing
     * the paywall has run before the caller inspects dialogs.
     */
    static StopWatchActivity start() {
        StopWatchActivity activity = Robolectric.buildActivity(StandardStopWatchActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void firstDayPaywallOffersTheAnnualPackageAndContinueLeavesTheUserUnpaid() {
        StopWatchActivity activity = start();
        Dialog paywall = ShadowDialog.getLatestDialog();
        assertTrue(paywall.isShowing());
        assertEquals("$19.99 / year", ((TextView) paywall.findViewById(R.id.tvPackage)).getText().toString());

        paywall.findViewById(R.id.btnContinue).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(paywall.isShowing());
        assertFalse(activity.isPremium);
        // The default of true means this passes only when the flag was stored as false.
        assertFalse(activity.sharedPreferences.getBoolean("pref_is_premium_user", true));

        paywall.findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(paywall.isShowing());

        // the onboarding paywall is offered once; the menu item offers it any time
        start();
        // A second launch leaves the latest dialog unchanged, so it opened no new paywall; the
        // menu tap then goes to the first screen.
        assertSame(paywall, ShadowDialog.getLatestDialog());
        shadowOf(activity).clickMenuItem(R.id.premium);
        ShadowLooper.idleMainLooper();
        assertNotSame(paywall, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
