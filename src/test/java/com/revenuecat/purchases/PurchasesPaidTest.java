/*
 * Sets a pro entitlement on Purchases.customerInfo before the main screen is built, so the paid
 * state is read during setup. It then checks what follows: the premium flag in memory and in
 * preferences, no dialog, a hidden ad container and banner, and no premium menu item. The static
 * field is restored in finally so other tests see the unpaid customer.
 */
package com.revenuecat.purchases;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;
import com.braretia.stopwatch.StopWatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/** In the stand-in's package, the one place where a customer can be made paid. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesPaidTest {

    @Test
    public void paidUserGetsNoPaywallBannerOrPremiumItem() {
        CustomerInfo unpaid = Purchases.customerInfo;
        Purchases.customerInfo = new CustomerInfo(new EntitlementInfos(Collections.singletonMap("pro", new EntitlementInfo("pro"))));
        try {
            StopWatchActivity activity = Robolectric.buildActivity(StandardStopWatchActivity.class).setup().get();
            // Lets anything the premium check posted to the main looper run before the asserts.
            ShadowLooper.idleMainLooper();

            assertTrue(activity.isPremium);
            assertTrue(activity.sharedPreferences.getBoolean("pref_is_premium_user", false));
            // No dialog at all, so nothing opened over the screen at start.
            assertNull(ShadowDialog.getLatestDialog());
            assertEquals(View.GONE, activity.findViewById(R.id.adContainer).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());
            assertFalse(activity.optionsMenu.findItem(R.id.premium).isVisible());
        } finally {
            Purchases.customerInfo = unpaid;
        }
    }
}
