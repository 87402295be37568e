/*
 * Drives the stopwatch screens under Robolectric to check what AdController does with banners and
 * interstitials. The AdsOnStart rule takes the remote config as a JSON fragment, starts the main
 * screen, and reads the screen's state: a banner's text and the interstitial's close button.
 * monetizationSwitch picks the banner network. strategy picks the interstitial rule, and the b_
 * and c_ keys set that rule's numbers. Impressions are read from the FirebaseAnalytics log tag.
 * Fill is set through the stubs.ads.fill property. The frequency rules are fed through the
 * ads_prefs preferences, which tests write before a screen starts or while it runs.
 */
package ads2;

import static ads2.AdsOnStart.adCloseButton;
import static ads2.AdsOnStart.bannerText;
import static ads2.AdsOnStart.reset;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;
import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;
import com.braretia.stopwatch.workout.WorkoutActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.pubmatic.sdk.openwrap.banner.POBBannerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    /**
     * Config set through this rule reaches screens started later, and also a running screen: the
     * rule B test changes it between resets of one screen.
     */
    @Rule
    public final AdsOnStart ads = new AdsOnStart();

    /** True when the analytics got an ad_impression event carrying every part. */
    static boolean reported(String... parts) {
        // Each log message is matched on its own, so all the parts and ad_impression must sit in
        // the same message.
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> {
            for (String part : parts) if (!log.msg.contains(part)) return false;
            return log.msg.contains("ad_impression");
        });
    }

    @Test
    public void consentAtStartPutsTheBannerInAdContainer() throws Exception {
        ads.config("\"monetizationSwitch\":\"admob\",\"strategy\":\"B\"");
        StandardStopWatchActivity activity = ads.start().get();

        FrameLayout container = activity.findViewById(R.id.adContainer);
        assertEquals(View.VISIBLE, container.getVisibility());
        // With admob the banner is an AdView, and it is the container's first child.
        assertTrue(container.getChildAt(0) instanceof AdView);
        assertEquals("Ad", bannerText(container));
        // The impression names its source and the ad unit id the banner was loaded with.
        assertTrue(reported("ad_source=AdMob", "YOUR_ADMOB_BANNER_AD_UNIT_ID"));
    }

    @Test
    public void eachSwitchPutsItsBannerInItsSlot() throws Exception {
        ads.config("\"monetizationSwitch\":\"gam\"");
        StandardStopWatchActivity activity = ads.start().get();
        FrameLayout container = activity.findViewById(R.id.adContainer);
        assertTrue(container.getChildAt(0) instanceof AdManagerAdView);
        assertEquals("Ad", bannerText(container));

        ads.config("\"monetizationSwitch\":\"max\"");
        // open starts a new main screen, which reads the switch set just before it.
        activity = AdsOnStart.open().get();
        container = activity.findViewById(R.id.adContainer);
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
        assertEquals("Ad", bannerText(container));

        ads.config("\"monetizationSwitch\":\"prebid\"");
        activity = AdsOnStart.open().get();
        // prebid leaves adContainer empty and shows its banner in a separate view, R.id.banner.
        assertEquals(0, ((FrameLayout) activity.findViewById(R.id.adContainer)).getChildCount());
        POBBannerView banner = activity.findViewById(R.id.banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals("Ad", bannerText(banner));
    }

    @Test
    public void bannerPausesWithTheScreenAndReloadsOnRotationAndTabSwitch() throws Exception {
        ads.config("\"monetizationSwitch\":\"admob\"");
        ActivityController<StandardStopWatchActivity> screen = ads.start();
        FrameLayout container = screen.get().findViewById(R.id.adContainer);
        View first = container.getChildAt(0);

        screen.pause();
        // Pausing hides the banner view rather than removing it.
        assertEquals(View.GONE, first.getVisibility());
        screen.resume();
        // The main looper is idled so that work posted on resume has run; the same view then shows
        // again.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, first.getVisibility());

        // Turning to landscape puts a new banner view in the container, and it loads again to read
        // Ad.
        RuntimeEnvironment.setQualifiers("+land");
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        View rotated = container.getChildAt(0);
        assertNotSame(first, rotated);
        assertEquals("Ad", bannerText(container));
        // a change that keeps the orientation (a wider window) keeps the banner
        RuntimeEnvironment.setQualifiers("+w800dp");
        screen.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        ShadowLooper.idleMainLooper();
        assertSame(rotated, container.getChildAt(0));

        // Opening the workout tab also replaces the banner with a new one.
        screen.get().findViewById(R.id.card_workout).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(rotated, container.getChildAt(0));
        assertEquals("Ad", bannerText(container));
    }

    @Test
    public void theBannerComesBackToTheMainScreenWhenTheWorkoutScreenCloses() throws Exception {
        ads.config("\"monetizationSwitch\":\"admob\"");
        ActivityController<StandardStopWatchActivity> main = ads.start();
        FrameLayout container = main.get().findViewById(R.id.adContainer);
        main.get().findViewById(R.id.card_workout).performClick();
        // Starting a workout launches WorkoutActivity. The test then moves both screens through
        // their lifecycles by hand, in the order Android would.
        main.get().findViewById(R.id.card_start_workout).performClick();
        main.pause();
        // The workout screen is built from the intent that the main screen started.
        ActivityController<WorkoutActivity> workout = AdsOnStart.shown(Robolectric.buildActivity(
                WorkoutActivity.class, shadowOf(main.get()).getNextStartedActivity()));
        main.stop();
        // Once the main screen stops behind the workout screen, its container holds no banner.
        assertEquals(0, container.getChildCount());

        workout.pause();
        main.restart().resume();
        workout.stop().destroy();
        // When the workout screen closes and the main screen resumes, a loaded banner is back and
        // visible.
        assertEquals("Ad", bannerText(container));
        assertEquals(View.VISIBLE, container.getChildAt(0).getVisibility());
    }

    @Test
    public void resetsShowTheInterstitialAndItsDismissalLoadsTheNext() throws Exception {
        // b_resetNumber 2: the interstitial comes on the second reset, not the first.
        ads.config("\"monetizationSwitch\":\"admob\",\"strategy\":\"B\",\"b_resetNumber\":2");
        StandardStopWatchActivity activity = ads.start().get();
        AdController controller = activity.adController;

        reset(activity);
        assertNull(adCloseButton(activity));
        reset(activity);
        View close = adCloseButton(activity);
        assertNotNull(close);
        // The impression names the reset placement.
        assertTrue(reported("ad_source=AdMob", "placement=reset"));

        // Kept so the test can show that the dismissal loads a different interstitial.
        InterstitialAd shown = controller.admobInterstitial;
        // Closing dismisses the ad; after the looper runs, admobInterstitial holds a new ad.
        close.performClick();
        ShadowLooper.idleMainLooper();
        assertNull(adCloseButton(activity));
        assertNotNull(controller.admobInterstitial);
        assertNotSame(shown, controller.admobInterstitial);
    }

    @Test
    public void noFillRetriesTheInterstitialTwiceTenSecondsApart() throws Exception {
        // With fill set to none, the interstitial loads answer with no fill.
        System.setProperty("stubs.ads.fill", "none");
        ads.config("\"monetizationSwitch\":\"admob\",\"strategy\":\"B\"");
        AdController controller = ads.start().get().adController;
        // The first attempt runs when the screen starts.
        assertEquals(1, controller.interstitialAttempt);

        // Each retry comes ten seconds after a failure, so each ten seconds of idling runs one
        // more attempt.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(2, controller.interstitialAttempt);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(3, controller.interstitialAttempt);

        // the third failure schedules no more loads
        System.clearProperty("stubs.ads.fill");
        // Fill is on again before idling, so a null ad after sixty seconds shows that no load ran
        // at all.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertNull(controller.admobInterstitial);
    }

    /** Rule "B": the gap after an ad, then the hourly and the daily cap, as remote config sets them. */
    @Test
    public void ruleBKeepsTheGapAndTheCaps() throws Exception {
        long now = System.currentTimeMillis();
        // The seeded counts carry today's tag: 2 ads in an hour window begun 10 minutes ago, and 4
        // in a 24-hour window begun 2 hours ago.
        RuntimeEnvironment.getApplication().getSharedPreferences("ads_prefs", 0).edit()
                .putString("key_day_tag", AdController.todayTag())
                .putInt("key_interstitial_count", 2)
                .putLong("key_interstitial_counter_start", now - TimeUnit.MINUTES.toMillis(10))
                .putInt("key_interstitial_count_24", 4)
                .putLong("key_interstitial_counter_start_24", now - TimeUnit.HOURS.toMillis(2))
                .commit();
        // b_resetNumber 1 makes every reset a candidate, so only the gap and the caps decide.
        String rules = "\"monetizationSwitch\":\"admob\",\"strategy\":\"B\",\"b_resetNumber\":1";
        ads.config(rules + ",\"b_hourAmount\":3,\"b_dailyAmount\":5,\"b_timebetween\":32000");
        StandardStopWatchActivity activity = ads.start().get();

        // The first reset shows an ad, which raises the counts to 3 an hour and 5 a day. Closing
        // it starts the 32000 ms gap that the next reset falls inside.
        reset(activity);
        adCloseButton(activity).performClick();
        ShadowLooper.idleMainLooper();
        reset(activity);
        assertNull("32 s must pass after an ad", adCloseButton(activity));

        // With no gap, the hourly count of 3 (2 seeded plus the one shown) meets b_hourAmount 3.
        ads.config(rules + ",\"b_hourAmount\":3,\"b_dailyAmount\":5,\"b_timebetween\":0");
        reset(activity);
        assertNull("3 ads this hour", adCloseButton(activity));

        // With the hourly cap at 10, the daily count of 5 (4 seeded plus 1) meets b_dailyAmount 5.
        ads.config(rules + ",\"b_hourAmount\":10,\"b_dailyAmount\":5,\"b_timebetween\":0");
        reset(activity);
        assertNull("5 ads in 24 hours", adCloseButton(activity));

        // A daily cap of 6 is above 5, so the next reset shows an ad.
        ads.config(rules + ",\"b_hourAmount\":10,\"b_dailyAmount\":6,\"b_timebetween\":0");
        reset(activity);
        assertNotNull(adCloseButton(activity));
    }

    /** Rule "C": no interstitial on the install day, nor before c_sinceStart seconds of the day. */
    @Test
    public void ruleCWaitsForTheLifetimeAndTheTimeSinceStart() throws Exception {
        // b_timebetween 0 takes the gap after an ad out, so only the lifetime and the time since
        // today's first open decide.
        ads.config("\"monetizationSwitch\":\"admob\",\"strategy\":\"C\",\"c_sinceStart\":30,\"c_min_lifetime\":1,\"b_timebetween\":0");
        StandardStopWatchActivity activity = ads.start().get();
        SharedPreferences prefs = activity.getSharedPreferences("ads_prefs", 0);
        long now = System.currentTimeMillis();
        // 31 s since today's first open is over c_sinceStart 30, so only the lifetime can block
        // the next ad.
        prefs.edit().putLong("key_first_open_time_today", now - 31000).commit();
        reset(activity);
        reset(activity);
        assertNull("the install day", adCloseButton(activity));

        // Yesterday's date is written in yyyyMMdd, the same form as key_first_open_date.
        String yesterday = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US)
                .format(new java.util.Date(now - TimeUnit.DAYS.toMillis(1)));
        // A first open yesterday satisfies c_min_lifetime 1, but today's first open set to now
        // falls under the 30 s.
        prefs.edit().putString("key_first_open_date", yesterday).putLong("key_first_open_time_today", System.currentTimeMillis()).commit();
        reset(activity);
        assertNull("opened less than 30 s ago", adCloseButton(activity));

        // Moved 31 s back, today's first open passes too, and the reset shows an ad.
        prefs.edit().putLong("key_first_open_time_today", System.currentTimeMillis() - 31000).commit();
        reset(activity);
        assertNotNull(adCloseButton(activity));
    }

    @Test
    public void noInterstitialInMultiWindow() throws Exception {
        ads.config("\"monetizationSwitch\":\"admob\",\"strategy\":\"B\",\"b_resetNumber\":1");
        StandardStopWatchActivity activity = ads.start().get();

        // In multi-window mode a reset shows no interstitial. Back in full screen, the next reset
        // shows one, since b_resetNumber is 1.
        shadowOf(activity).setInMultiWindowMode(true);
        reset(activity);
        assertNull(adCloseButton(activity));
        shadowOf(activity).setInMultiWindowMode(false);
        reset(activity);
        assertNotNull(adCloseButton(activity));
    }
}
