package com.braretia.stopwatch.util;

import static ads2.AdsOnStart.adCloseButton;
import static ads2.AdsOnStart.awayAndBack;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.braretia.stopwatch.StandardStopWatchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import ads2.AdsOnStart;

/** The app-open ad when the app comes back to the foreground. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Rule
    public final AdsOnStart ads = new AdsOnStart();

    /**
     * Rule "C": never at the day's first open; shown on a later return; then it counts as the
     * last full-screen ad, so neither it nor an interstitial shows again within b_timebetween.
     */
    @Test
    public void ruleCShowsTheAppOpenAdOnReturnAndCountsIt() throws Exception {
        ads.config("\"monetizationSwitch\":\"admob\",\"strategy\":\"C\",\"c_min_lifetime\":0,\"c_sinceStart\":0");
        ActivityController<StandardStopWatchActivity> screen = ads.start();
        assertNull(adCloseButton(screen.get()));

        awayAndBack(screen, 1);
        adCloseButton(screen.get()).performClick();
        ShadowLooper.idleMainLooper();
        assertNull("one full-screen ad at a time", adCloseButton(screen.get()));

        awayAndBack(screen, 1);
        assertNull(adCloseButton(screen.get()));
    }

    /** Rule "A": the app-open ad comes back only once 10 minutes have passed since the last one. */
    @Test
    public void ruleAWaitsTenMinutesBetweenAppOpenAds() throws Exception {
        ads.config("\"monetizationSwitch\":\"admob\",\"strategy\":\"A\"");
        ActivityController<StandardStopWatchActivity> screen = ads.start();
        awayAndBack(screen, 1);
        awayAndBack(screen, 1);
        awayAndBack(screen, 1);
        adCloseButton(screen.get()).performClick();
        ShadowLooper.idleMainLooper();

        awayAndBack(screen, 9 * 60);
        assertNull(adCloseButton(screen.get()));
        awayAndBack(screen, 61);
        assertNotNull(adCloseButton(screen.get()));
    }
}
