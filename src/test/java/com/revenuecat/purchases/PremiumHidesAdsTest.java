/*
 * Turns the user premium mid-session: it swaps Purchases.customerInfo for one with a pro
 * entitlement, then taps the premium item. It then checks three things: the main screen's banner
 * is gone, no app-open ad appears on return, and the workout screen adds no banner. The config
 * sets c_min_lifetime, c_sinceStart and b_timebetween to 0 under rule C, so those limits do not
 * hold the app-open ad back.
 */
package com.revenuecat.purchases;

import static ads2.AdsOnStart.adCloseButton;
import static ads2.AdsOnStart.awayAndBack;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;
import com.braretia.stopwatch.workout.WorkoutActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import ads2.AdsOnStart;

/** RevenueCat's answer decides whether the app shows ads; here the user turns premium. */
@RunWith(RobolectricTestRunner.class)
public class PremiumHidesAdsTest {
    @Rule
    public final AdsOnStart ads = new AdsOnStart();

    @Test
    public void aPremiumUserSeesNoBannerNorAppOpenAd() throws Exception {
        ads.config("\"monetizationSwitch\":\"admob\",\"strategy\":\"C\",\"c_min_lifetime\":0,\"c_sinceStart\":0,\"b_timebetween\":0");
        ActivityController<StandardStopWatchActivity> screen = ads.start();
        StandardStopWatchActivity activity = screen.get();
        FrameLayout container = activity.findViewById(R.id.adContainer);
        // One child means the banner was in place before the switch to premium.
        assertEquals(1, container.getChildCount());

        CustomerInfo unpaid = Purchases.customerInfo;
        Purchases.customerInfo = new CustomerInfo(new EntitlementInfos(Collections.singletonMap("pro", new EntitlementInfo("pro"))));
        try {
            activity.findViewById(R.id.premium).performClick();
            ShadowLooper.idleMainLooper();
        } finally {
            // The static field is restored even on failure, so later tests start unpaid; the
            // assertions below run after it is restored, so the app must keep its premium state
            // itself.
            Purchases.customerInfo = unpaid;
        }
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.banner).getVisibility());

        awayAndBack(screen, 1);
        assertNull(adCloseButton(activity));
        assertEquals(View.GONE, container.getVisibility());

        activity.findViewById(R.id.card_workout).performClick();
        activity.findViewById(R.id.card_start_workout).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WorkoutActivity workout = AdsOnStart.shown(Robolectric.buildActivity(WorkoutActivity.class, started)).get();
        // Zero children: the workout screen never adds a banner at all, rather than adding one and
        // hiding it.
        assertEquals(0, ((FrameLayout) workout.findViewById(R.id.adContainer)).getChildCount());
    }
}
