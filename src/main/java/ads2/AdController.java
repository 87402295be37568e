/*
 * Picks one ad provider from the monetizationSwitch string (AdMob, Ad Manager, AppLovin MAX or
 * PubMatic OpenWrap) and loads its banner and interstitial, but only after UMP consent allows ad
 * requests. Whether an interstitial may appear is decided by evaluateInterstitial, which runs one
 * of two frequency-capping rule sets. Those rules read counters held both in fields and in the
 * "ads_prefs" SharedPreferences: loadCounters copies the stored values into the fields before a
 * decision, and recordAdShown increments them and writes them back after showInterstitial has
 * called a provider's show. Tuning values live in static fields that fetchRemoteConfig passes to
 * RemoteConfigHelper before reporting the strategy. gatherConsent has to run first, because both
 * load methods return early while consentInformation is null or cannot request ads.
 */
package ads2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinSdkUtils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StopWatchActivity;

import java.util.Locale;
import java.util.function.Consumer;

import util.OrientationHelper;

import config.RemoteConfigHelper;

/**
 * Extends adrequests.AdRequestFactory, the same type loadInterstitialAd takes as its callback, so
 * an instance can be passed wherever that callback type is expected.
 */
public final class AdController extends adrequests.AdRequestFactory {

    /**
     * Creates the shared instance on first call. The method is synchronized, so two threads
     * calling it at the same moment receive the same object.
     */
    public static synchronized AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }

        return instance;
    }

    /**
     * The shared instance, which stays null until getInstance first runs.
     */
    public static AdController instance;

    /**
     * Set by gatherConsent and read by the load, refresh and strategy C paths. While it is null,
     * loadInterstitialAd, loadBannerAd and refreshBannerOnConfigChange return without work, and
     * strategy C blocks the ad.
     */
    public static ConsentInformation consentInformation;
    /**
     * A single MAX banner view shared across screens. loadBannerAd creates it on first use, and
     * refreshBannerOnConfigChange destroys it and sets it to null so the next load builds a new
     * one.
     */
    public com.applovin.mediation.ads.MaxAdView maxBanner;
    public com.applovin.mediation.ads.MaxInterstitialAd maxInterstitial;

    /**
     * Set to true as soon as loadInterstitialAd starts a request, and a second call returns early
     * while it stays true. No method in this class sets it back to false.
     */
    public boolean interstitialLoading = false;
    /**
     * Only read for the log lines in this class, which add 1 so the first attempt prints as 1.
     */
    public int interstitialAttempt = 0;
    /**
     * Holds the loaded interstitial for each provider. The show checks and showInterstitial only
     * look at the one matching monetizationSwitch.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    public com.google.android.gms.ads.admanager.AdManagerInterstitialAd gamInterstitial;

    /**
     * Banner views reused across screens. loadBannerAd detaches them and adds them again, and only
     * builds a new view while the field is null.
     */
    public com.google.android.gms.ads.AdView admobBanner;
    public com.google.android.gms.ads.admanager.AdManagerAdView gamBanner;
    /**
     * The container that last received a banner. loadBannerAd and resumeAds update it, and
     * refreshBannerOnConfigChange empties it.
     */
    public FrameLayout adContainerView;

    /**
     * Strategy C delay, in seconds, between today's first app open and the day's first
     * interstitial. It is multiplied by 1000, so 30 becomes 30000 ms.
     */
    public static long cSinceStartSeconds = 30;
    /**
     * Strategy C minimum install age, in whole days as counted by daysSinceFirstOpen. A value of 0
     * or below turns the check off, and 1 blocks ads on the install day itself.
     */
    public static long cMinLifetime = 1;
    /**
     * Minimum gap in milliseconds between the last shown interstitial and the next one, used by
     * both strategies. With 32000, an ad shown 20000 ms ago blocks the next one, and one shown
     * 40000 ms ago does not.
     */
    public static long interstitialTimeBetween = 32000;

    /**
     * Chooses the provider for every load and show path: "admob", "gam", "max" or "prebid". The
     * empty default matches no branch, so neither a banner nor an interstitial gets loaded.
     */
    public static String monetizationSwitch = "";
    /**
     * The value "C" selects the strategy C rules in evaluateInterstitial. Any other value,
     * including this default and null, uses canShowOldInterstitial.
     */
    public static String strategy = "B";
    /**
     * Ad Manager unit given to the PubMatic banner event handler in loadBannerAd.
     */
    public static String bannerAdUnit = "/00000000/stopwatch_banner_prebid";
    public com.pubmatic.sdk.openwrap.banner.POBBannerView prebidBanner;
    /**
     * Ad Manager unit for the PubMatic interstitial event handler. showInterstitial also reports
     * it as the unit in its bid revenue report.
     */
    public static String prebidInterstitialAdUnit = "/00000000/stopwatch_inter_prebid";
    public com.pubmatic.sdk.openwrap.interstitial.POBInterstitial prebidInterstitial;

    public static String appOpenAdUnit = "/00000000/stopwatch_app_open";
    public static String rewardAdUnit = "/00000000/stopwatch_reward_prebid";

    /**
     * Caps on interstitials: at most bHourAmount per hourly window and bDailyAmount per 24-hour
     * window, and both strategies use them. bResetNumber is the minimum number of stopwatch reset
     * clicks, and only the old strategy checks it.
     */
    public static long bHourAmount = 3;
    public static long bDailyAmount = 5;
    public static long bResetNumber = 3;

    /**
     * Checked by isInterstitialExpired against a one-hour limit. loadInterstitialAd sets it to 0
     * at each request.
     */
    public long lastInterstitialRequestTime = 0;
    /**
     * Sends an "ad_evaluation" Analytics event with the event name as source and the decision as 1
     * or 0. A null activity is skipped, and any exception from Analytics is only logged, so
     * logging never changes or breaks the decision path.
     */
    public static void logAdEvaluation(Activity activity,
                                        boolean show,
                                        String source) {
        if (activity == null) return;

        try {
            Bundle params = new Bundle();
            params.putString("source", source);
            params.putLong("show", show ? 1 : 0);

            FirebaseAnalytics.getInstance(activity)
                    .logEvent("ad_evaluation", params);

        } catch (Exception e) {
            Log.e("AdmobAds", "Failed to log ad_evaluation", e);
        }
    }

    /**
     * Writes Logcat lines tagged with the strategy and event name; nothing goes to Analytics.
     */
    public static void logAdEvalDebug(String strategy, String event, String message) {
        Log.d("AdmobAds", "[AdEval][" + strategy + "][" + event + "] " + message);
    }

    public static void logStrategyC(String event, String message) {
        Log.d("AdmobAds", "[StrategyC][" + event + "] " + message);
    }

    /**
     * Builds a yyyyMMdd day key in the device's default time zone. Locale.US keeps the digits
     * ASCII, so tags written on different days compare correctly as plain strings.
     */
    public static String todayTag() {
        java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
        return sdf.format(new java.util.Date());
    }

    /**
     * The empty default never equals a real tag, so the very first call also writes. On a new day
     * the per-day keys are zeroed and the 24-hour window starts at the current time. Only
     * preferences change here; the in-memory counters keep their old values until loadCounters
     * reads the preferences again.
     */
    public static void resetDailyCountersIfNewDay(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE);
        String today = todayTag();
        String lastDayTag = prefs.getString("key_day_tag", "");
        if (!today.equals(lastDayTag)) {
            prefs.edit()
                    .putString("key_day_tag", today)
                    .putLong("key_first_open_time_today", 0L)
                    .putLong("key_first_ad_shown_time_today", 0L)
                    .putBoolean("key_has_opened_app_today", false)
                    .putBoolean("key_last_open_was_first_today", false)
                    .putInt("key_interstitial_count_24", 0)
                    .putLong("key_interstitial_counter_start_24", System.currentTimeMillis())
                    .apply();
        }
    }

    /**
     * Writes the install day tag only when no value is stored yet, so later calls keep the first
     * day, which daysSinceFirstOpen measures from.
     */
    public static void recordFirstOpenDate(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE);
        String key = "key_first_open_date";
        // First day of install
        if (!prefs.contains(key)) {
            prefs.edit().putString(key, todayTag()).apply();
        }

    }

    /**
     * The completion listener runs after both a successful fetch and a failed one. So
     * applyAdValues always runs, and the consumer then receives the strategy field as it stands at
     * that point. The raw Consumer type accepts any value.
     */
    public static void fetchRemoteConfig(Consumer consumer) {
        FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(
                        task -> {
                            RemoteConfigHelper.applyAdValues(mFirebaseRemoteConfig);
                            consumer.accept(strategy);
                        });

    }

    /**
     * Reads the consent status once before asking for an update, then requests fresh consent
     * information from UMP. On success the form is loaded and shown only when it is required, and
     * the callback travels inside ConsentDismissListener. On failure the callback goes to
     * CallbackDispatcher.
     */
    public static void gatherConsent(StopWatchActivity activity, ConsentCallback callback) {
        ConsentRequestParameters parameters = new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(activity);

        // Status 1 = not required, 2 = required, 0 = unknown
        if (consentInformation.getConsentStatus() != 1
                && (consentInformation.getConsentStatus() == 2 || consentInformation.getConsentStatus() == 0)) {
            // Runs before any ad request, so PubMatic does not use the advertising ID while
            // consent is required or unknown. Status 1, or any value other than 0 or 2, leaves
            // this setting unchanged here.
            OpenWrapSDK.allowAdvertisingId(false);
        }

        consentInformation.requestConsentInfoUpdate(activity, parameters,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, new ConsentDismissListener(activity, callback)),
                new app.callbacks.CallbackDispatcher(callback, 0));
    }

    /**
     * Starts one interstitial request for the active provider. It returns without loading when
     * consent is missing, when ads cannot be requested, or while a load is already marked in
     * progress. The result goes to the provider-specific callback objects, which receive this
     * controller, the activity and the caller's callback.
     */
    public final void loadInterstitialAd(Activity activity, adrequests.AdRequestFactory callback) {
        if (consentInformation == null || !consentInformation.canRequestAds()) {
            return;
        }
        if (interstitialLoading) {
            return;
        }
        // Pulls the stored counters into the fields before the request, so later checks on these
        // fields see the values in preferences.
        loadCounters(activity);
        // The request time is zeroed here, so isInterstitialExpired reports expired until a later
        // time is stored.
        lastInterstitialRequestTime = 0;
        // Set before the asynchronous load begins, so a call that arrives before the result comes
        // back stops at the loading check above.
        interstitialLoading = true;

        Log.d("AdmobAds", "Loading interstitial ad... Attempt: " + (interstitialAttempt + 1));

        switch (monetizationSwitch) {
            case "admob":
                AdRequest interstitialRequest = new AdRequest.Builder().build();

                InterstitialAd.load(activity,
                        "ca-app-pub-0000000000000000/0000000002",
                        interstitialRequest,
                        new AdMobInterstitialLoadCallback(this, activity, callback));
                break;

            case "gam":
                android.content.SharedPreferences gamPrefs =
                        activity.getSharedPreferences("FirebaseAnalyticsPrefs", Context.MODE_PRIVATE);

                // A missing cohort is sent as an empty string. experiment_id is only added when it
                // is nonzero: 0 is left out, while 42 would be sent as "42".
                String gamCohort = gamPrefs.getString("cohort", "");
                long gamExp = gamPrefs.getLong("experiment_id", 0);

                com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder gamBuilder =
                        new com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder()
                                .addCustomTargeting("cohort", gamCohort)
                                .addCustomTargeting("orientation", OrientationHelper.getOrientation(activity));

                if (gamExp != 0) {
                    gamBuilder.addCustomTargeting("experiment_id", String.valueOf(gamExp));
                }

                com.google.android.gms.ads.admanager.AdManagerAdRequest gamRequest =
                        gamBuilder.build();

                com.google.android.gms.ads.admanager.AdManagerInterstitialAd.load(
                        activity,
                        "/00000000/stopwatch_inter",
                        gamRequest,
                        new AdManagerInterstitialLoadCallback(this, activity, callback));
                break;

            case "max":
                Log.d("AdmobAds", "Loading MAX Interstitial... Attempt: " + (interstitialAttempt + 1));
                // Any previous MAX interstitial is destroyed before it is replaced, which releases
                // its listener and loaded ad. Every call builds a new instance.
                if (maxInterstitial != null) maxInterstitial.destroy();
                maxInterstitial = new com.applovin.mediation.ads.MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID");

                maxInterstitial.setListener(
                        new listeners.MaxInterstitialListener(this, activity, callback, false, 10));

                maxInterstitial.loadAd();
                break;

            case "prebid":
                Log.d("AdmobAds", "Loading PubMatic Interstitial... Attempt: " + (interstitialAttempt + 1));


                // 1. Create the DFP Event Handler for Interstitials using this specific AdUnit ID
                com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPInterstitialEventHandler eventHandler = new com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPInterstitialEventHandler(activity, prebidInterstitialAdUnit);

                // 2. Initialize the POBInterstitial with the Publisher ID, Profile ID, and Ad Unit Name
                if (prebidInterstitial != null) prebidInterstitial.destroy();
                // Follows the same replace-and-destroy rule as the MAX branch, using the event
                // handler built just above.
                prebidInterstitial = new com.pubmatic.sdk.openwrap.interstitial.POBInterstitial(activity, "000000", 0, "stopwatch_inter_prebid", eventHandler);


                // The revenue listener sits on the event handler, not on the interstitial. Each
                // provider path passes its own integer to AdRevenueListener.
                eventHandler.setConfigListener(new AdRevenueListener(activity, 3));

                // 3. Set the listener (passing the activity and callback)
                prebidInterstitial.setListener(new PubMaticInterstitialListener(this, activity, callback));

                // 4. Fetch the bid in the background
                prebidInterstitial.loadAd();

                break;
        }
    }

    /**
     * Runs after a provider's show call. It first handles the day rollover, then stamps the time
     * of the last show, increments both counters, opens their windows if none is open, and saves
     * everything. The first show of the day also stores its time, which turns off strategy C's
     * delay after app start for the rest of that day.
     */
    public final void recordAdShown(Activity activity) {
        if (activity == null) return; // Safety check

        resetDailyCountersIfNewDay(activity);

        long now = System.currentTimeMillis();
        lastInterstitialTime = now;
        hourlyInterstitialCount++;
        dailyInterstitialCount++;
        // A start time of zero means no window is open yet, so this show opens it. loadCounters
        // instead uses the current time when no start is stored.
        if (hourCounterStart == 0) {
            hourCounterStart = now;
        }
        if (dayCounterStart == 0) dayCounterStart = now;

        android.content.SharedPreferences prefs = activity.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE);

        // Check if this is the first interstitial ad shown for the current day
        long firstAdShownToday = prefs.getLong("key_first_ad_shown_time_today", 0L);

        // Only the first show of the day writes this key; later shows keep the earliest time.
        if (firstAdShownToday == 0L) {

            // Save the current timestamp for 'key_first_ad_shown_time_today'
            prefs.edit().putLong("key_first_ad_shown_time_today", now).apply();
        }

        // Writes all counters and window starts in one edit, so the next loadCounters reads a
        // matching set.
        activity.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE).edit()
                .putInt("key_interstitial_count", hourlyInterstitialCount)
                .putInt("key_interstitial_count_24", dailyInterstitialCount)
                .putLong("key_interstitial_time", lastInterstitialTime)
                .putLong("key_interstitial_counter_start", hourCounterStart)
                .putLong("key_interstitial_counter_start_24", dayCounterStart)
                .apply();
    }

    /**
     * The hourly window: the count of shows and the time the window began. Both strategies reset
     * the pair once more than 3600000 ms have passed since the start.
     */
    public int hourlyInterstitialCount = 0;
    public long hourCounterStart = 0;

    /**
     * The 24-hour window. It resets after more than 86400000 ms, and that reset also restarts the
     * hourly pair.
     */
    public int dailyInterstitialCount = 0;
    public long dayCounterStart = 0;
    /**
     * Time of the last show, in milliseconds. When loadCounters finds nothing stored it reads 0,
     * so the time-between check passes.
     */
    public long lastInterstitialTime;


    // Rebuilds the stopwatch banner after a screen/orientation change
    public final void refreshBannerOnConfigChange(StopWatchActivity swView) {

        // Returns early while the screen is finishing or destroyed, so no views are built for an
        // activity that is going away.
        if (swView.isFinishing() || swView.isDestroyed()) {
            return;
        }

        if (consentInformation == null || !consentInformation.canRequestAds()) {
            return;
        }

        boolean isStopwatchBanner = false;

        // 1. Check if the active AdMob Ad Unit ID is the Stopwatch Banner
        if (monetizationSwitch.equals("admob")) {
            // Each branch checks the fixed unit string of its provider, so the result is true for
            // "admob", "gam" and "prebid". It stays false for "max" or an unknown switch, and then
            // no rebuild happens.
            String adUnitId = "ca-app-pub-0000000000000000/0000000001".toLowerCase(Locale.US);
            // AdMob unit ids are numbers: the stopwatch banner's is 0000000001.
            isStopwatchBanner = adUnitId.endsWith("/0000000001");
        }

        // 2. Check if the active GAM Ad Unit ID is the Stopwatch Banner
        else if (monetizationSwitch.equals("gam")) {
            String adUnitId = "/00000000/stopwatch_banner".toLowerCase(Locale.US);
            isStopwatchBanner = adUnitId.contains("stopwatch_banner");
        }

        else if (monetizationSwitch.equals("prebid")) {
            String adUnitId = "stopwatch_banner_prebid".toLowerCase(java.util.Locale.US);
            isStopwatchBanner = adUnitId.contains("stopwatch_banner");
        }

        else if (monetizationSwitch.equals("max")) {
            isStopwatchBanner = false;
        }

        // 3. If it's NOT a stopwatch banner ad, do NOT reload it
        if (!isStopwatchBanner) {
            return;
        }

        Log.i("AdmobAds", "Forcing stopwatch-banner refresh due to screen/orientation change");

        // Tears down all four banner types, not only the active one. AdMob's size is only set
        // while an AdView has none, so a new view is needed to pick up the size for the new
        // orientation.
        if (admobBanner != null) { admobBanner.pause(); admobBanner.destroy(); }
        if (gamBanner != null) { gamBanner.pause(); gamBanner.destroy(); }
        if (prebidBanner != null) {
            prebidBanner.pauseAutoRefresh();
            prebidBanner.destroy();
            prebidBanner = null;
        }
        if (maxBanner != null) { maxBanner.stopAutoRefresh(); maxBanner.destroy(); }

        // Empties the container so loadBannerAd's empty-container check lets the new view in.
        if (adContainerView != null) adContainerView.removeAllViews();
        admobBanner = null;
        gamBanner = null;
        maxBanner = null; // FORCE NEW INSTANCE CREATION

        loadBannerAd(swView);
    }

    /**
     * Undoes the pause of onPause: the banners show again and refresh again. loadBannerAd moves the
     * one banner view into whichever screen asked last, so the active provider's banner comes back
     * into the resuming screen's container when loadBannerAd has shown that container and it is
     * empty.
     */
    public final void resumeAds(Activity activity) {
        // Prebid is left out of this choice. loadBannerAd finds its banner in the layout itself,
        // so there is no view to move here.
        View banner = monetizationSwitch.equals("admob") ? admobBanner
                : monetizationSwitch.equals("gam") ? gamBanner
                : monetizationSwitch.equals("max") ? maxBanner : null;
        FrameLayout container = activity.findViewById(R.id.adContainer);
        if (banner != null && container != null && container.getVisibility() == View.VISIBLE
                && container.getChildCount() == 0) {
            if (banner.getParent() != null) {
                ((ViewGroup) banner.getParent()).removeView(banner);
            }
            container.addView(banner);
            adContainerView = container;
        }
        // Resumes every banner that is not null, not only the active provider's.
        if (admobBanner != null) {
            admobBanner.resume();
            admobBanner.setVisibility(View.VISIBLE);
        }
        if (gamBanner != null) {
            gamBanner.resume();
            gamBanner.setVisibility(View.VISIBLE);
        }
        // Prebid and MAX banners only have their auto-refresh restarted here.
        if (prebidBanner != null) prebidBanner.resumeAutoRefresh();
        if (maxBanner != null) maxBanner.startAutoRefresh();
    }

    // Loads the banner of the active monetization provider
    public final void loadBannerAd(Activity activity) {
        // Without consent information, or without permission to request ads, no view is created or
        // shown.
        if (consentInformation == null || !consentInformation.canRequestAds()) {
            return;
        }

        Log.i("AdmobAds", "loading banner ad");
        boolean isAdMob = monetizationSwitch.equals("admob");
        boolean isGam = monetizationSwitch.equals("gam");
        boolean isPrebid = monetizationSwitch.equals("prebid"); // Add Prebid check
        boolean isMax = monetizationSwitch.equals("max");

        if (isAdMob || isGam || isMax) {
            // The container is looked up fresh in the calling activity. On a screen without
            // adContainer the field becomes null, and the method only logs.
            adContainerView = activity.findViewById(R.id.adContainer);
            if (adContainerView != null) {
                adContainerView.setVisibility(View.VISIBLE);
            }

            if (adContainerView != null) {
                Log.i("AdmobAds", "adContainerView.getChildCount() = " + adContainerView.getChildCount());

                if (isAdMob) {
                    if (admobBanner == null) {
                        admobBanner = new com.google.android.gms.ads.AdView(activity);
                        admobBanner.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
                    }
                    // A view can have only one parent, and addView throws if the child still has
                    // one. Detaching it first lets the same banner move from one screen to
                    // another.
                    if (admobBanner.getParent() != null) {
                        ((ViewGroup) admobBanner.getParent()).removeView(admobBanner);
                    }
                    // When the container already holds a child, the banner is not added, but it is
                    // still loaded further down.
                    if (adContainerView.getChildCount() == 0) {
                        adContainerView.addView(admobBanner);
                    }
                } else if (isGam) {
                    if (gamBanner == null) {
                        gamBanner = new com.google.android.gms.ads.admanager.AdManagerAdView(activity);
                        gamBanner.setAdUnitId("/00000000/stopwatch_banner");
                    }
                    if (gamBanner.getParent() != null) {
                        ((ViewGroup) gamBanner.getParent()).removeView(gamBanner);
                    }
                    if (adContainerView.getChildCount() == 0) {
                        adContainerView.addView(gamBanner);
                    }
                } else {
                    if (maxBanner == null) {
                        maxBanner = new com.applovin.mediation.ads.MaxAdView("YOUR_MAX_BANNER_AD_UNIT_ID");
                    }
                    // Explicit height: 90dp on tablets, 50dp otherwise
                    int heightDp = AppLovinSdkUtils.isTablet(activity) ? 90 : 50;
                    // For example, 50 dp at a density of 3.0 gives 150 px.
                    int heightPx = AppLovinSdkUtils.dpToPx(activity, heightDp);

                    maxBanner.setLayoutParams(new android.widget.FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            heightPx));

                    if (maxBanner.getParent() != null) {
                        ((ViewGroup) maxBanner.getParent()).removeView(maxBanner);
                    }
                    if (adContainerView.getChildCount() == 0) {
                        adContainerView.addView(maxBanner);
                    }
                }

                // Check if activity is in landscape mode
                boolean checkAdMob = monetizationSwitch.equals("admob");
                boolean checkGAM = monetizationSwitch.equals("gam");
                boolean checkMAX = monetizationSwitch.equals("max");
                boolean isLandscape = activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;

                if (checkAdMob) {
                    if (isLandscape) {
                        // The container reports width 0 before layout, so the window width is used
                        // instead. API 30 and later read the window metrics; older versions use
                        // the default display size.
                        float containerWidth = adContainerView != null
                                ? (float) adContainerView.getWidth()
                                : 0;
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                            android.graphics.Rect bounds = activity.getWindowManager()
                                    .getCurrentWindowMetrics()
                                    .getBounds();
                            if (containerWidth == 0) containerWidth = (float) bounds.width();
                        } else {
                            android.graphics.Point outPoint = new android.graphics.Point();
                            activity.getWindowManager().getDefaultDisplay().getSize(outPoint);
                            if (containerWidth == 0) containerWidth = (float) outPoint.x;
                        }

                        float density = activity.getResources().getDisplayMetrics().density;
                        // Converts pixels to dp for the adaptive size: 2400 px at a density of 3.0
                        // gives 800 dp.
                        int adWidth = (int) (containerWidth / density);
                        AdSize adaptiveSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
                        // An AdView accepts its size only once, so the size is set only while the
                        // view has none. Changing the size after a rotation needs the new view
                        // that refreshBannerOnConfigChange forces.
                        if (admobBanner.getAdSize() == null) admobBanner.setAdSize(adaptiveSize);
                    } else {
                        // Portrait uses the fixed LARGE_BANNER size, again only while no size is
                        // set.
                        if (admobBanner.getAdSize() == null) admobBanner.setAdSize(AdSize.LARGE_BANNER);
                    }
                    // The listener is attached before loadAd, so paid events from this load are
                    // reported.
                    admobBanner.setOnPaidEventListener(new AdRevenueListener(activity, 0));
                    admobBanner.loadAd(new AdRequest.Builder().build());

                } else if (checkGAM) {
                    // Smaller sizes in landscape
                    if (isLandscape) {
                        // Ad Manager picks one of the offered sizes. Landscape offers only sizes
                        // 50 tall, while portrait also offers sizes 100 tall.
                        gamBanner.setAdSizes(
                                new AdSize(320, 50),
                                new AdSize(300, 50)
                        );
                    } else {
                        gamBanner.setAdSizes(
                                new AdSize(320, 100),
                                new AdSize(320, 50),
                                new AdSize(300, 100),
                                new AdSize(300, 50));
                    }

                    gamBanner.setOnPaidEventListener(new AdRevenueListener(activity, 1));

                    // Builds the same cohort, orientation and experiment targeting as the Ad
                    // Manager branch of loadInterstitialAd.
                    android.content.SharedPreferences gamPrefs =
                            activity.getSharedPreferences("FirebaseAnalyticsPrefs", Context.MODE_PRIVATE);

                    String gamCohort = gamPrefs.getString("cohort", "");
                    long gamExp = gamPrefs.getLong("experiment_id", 0);

                    com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder gamBuilder =
                            new com.google.android.gms.ads.admanager.AdManagerAdRequest.Builder()
                                    .addCustomTargeting("cohort", gamCohort)
                                    .addCustomTargeting("orientation", OrientationHelper.getOrientation(activity));

                    if (gamExp != 0) {
                        gamBuilder.addCustomTargeting("experiment_id", String.valueOf(gamExp));
                    }

                    com.google.android.gms.ads.admanager.AdManagerAdRequest gamRequest =
                            gamBuilder.build();

                    gamBanner.setVisibility(View.VISIBLE);
                    gamBanner.loadAd(gamRequest);

                } else if (checkMAX) {
                    // The MAX height was already fixed through the layout params set above.
                    maxBanner.setRevenueListener(new AdRevenueListener(activity, 2));
                    maxBanner.loadAd();
                }
            } else {
                Log.i("AdmobAds", "adContainerView is null");
            }

        } else if (isPrebid) {
            // Find the PubMatic banner view
            prebidBanner = activity.findViewById(R.id.banner);

            if (prebidBanner != null) {
                // If it was previously hidden, show it
                prebidBanner.setVisibility(View.VISIBLE);

                boolean isLandscape = activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
                // Uses the same size lists as the Ad Manager branch. They are passed to the event
                // handler, so the Ad Manager request offers the same sizes.
                AdSize[] prebidSizes;

                if (isLandscape) {
                    prebidSizes = new AdSize[]{
                            new AdSize(320, 50),
                            new AdSize(300, 50)
                    };
                } else {
                    prebidSizes = new AdSize[]{
                            new AdSize(320, 100),
                            new AdSize(320, 50),
                            new AdSize(300, 100),
                            new AdSize(300, 50)
                    };
                }

                // 1. Create the DFP Event Handler with the AdUnit ID and the allowed sizes
                com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler eventHandler = new com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler(activity, bannerAdUnit, prebidSizes);

                // 2. Initialize the POBBannerView with the Publisher ID, Profile ID, and ad unit name
                prebidBanner.init("000000", 0, "stopwatch_banner_prebid", eventHandler);

                // 3. Bind the AdRevenueListener to the EventHandler
                eventHandler.setConfigListener(new AdRevenueListener(activity, 4));

                // 4. Load the ad
                prebidBanner.loadAd();
            }
        }
    }

    /**
     * Checks the old strategy in this order: the activity is alive, enough time has passed since
     * the last show, the windows are reset if due, the reset-click minimum is met, the hourly and
     * daily caps hold, and the active provider has a loaded ad. Resets here only change fields,
     * except reset_clicks; the next recordAdShown saves them. Consent is not checked here.
     * Example: with bResetNumber 3, resetClicks of 2 returns false.
     */
    public final boolean canShowOldInterstitial(StopWatchActivity activity, int resetClicks) {
        long now = System.currentTimeMillis();

        // 1. Check Activity State
        if (activity.isFinishing()) {
            Log.d("AdmobAds", "[AdEval][B][reset] Blocked: activity finishing");
            return false;
        }
        if (activity.isDestroyed()) {
            Log.d("AdmobAds", "[AdEval][B][reset] Blocked: activity destroyed");
            return false;
        }

        // 2. Enforce Time Between Interstitials
        if (now - lastInterstitialTime < interstitialTimeBetween) {
            Log.d("AdmobAds", "[AdEval][B][reset] Blocked: b_timebetween failed");
            return false;
        }

        // 3. Reset Hourly Counter
        if (now - hourCounterStart > 60 * 60 * 1000) {
            hourlyInterstitialCount = 0;
            hourCounterStart = now;
            Log.d("AdmobAds", "[AdEval][B][reset] Hourly counter reset");
        }

        // 4. Reset Daily Counter
        if (now - dayCounterStart > java.util.concurrent.TimeUnit.HOURS.toMillis(24)) {
            dailyInterstitialCount = 0;
            dayCounterStart = now;

            // Also reset the hourly counter
            hourlyInterstitialCount = 0;
            hourCounterStart = now;

            // On a 24-hour reset, both the stored reset clicks and the local copy go to 0. With
            // bResetNumber above 0, this same call is then blocked by the click check.
            activity.getSharedPreferences("StopWatch", Context.MODE_PRIVATE)
                    .edit()
                    .putInt("reset_clicks", 0)
                    .apply();

            resetClicks = 0;

            Log.d("AdmobAds", "[AdEval][B][reset] 24h counter reset and reset clicks cleared");
        }

        // 5. Check Stopwatch Reset Clicks Requirement
        if (resetClicks < bResetNumber) {
            Log.d("AdmobAds", "[AdEval][B][reset] Blocked: resetClicks=" + resetClicks + " < bResetNumber=" + bResetNumber);
            return false;
        }

        // 6. Check Hourly Frequency Cap (b_hourAmount)
        if (hourlyInterstitialCount >= bHourAmount) {
            Log.d("AdmobAds", "[AdEval][B][reset] Blocked: b_hourAmount failed");
            return false;
        }

        // 7. Check Daily Frequency Cap (b_dailyAmount)
        if (dailyInterstitialCount >= bDailyAmount) {
            Log.d("AdmobAds", "[AdEval][B][reset] Blocked: b_dailyAmount failed");
            return false;
        }

        // 8. Check Ad Load State
        switch (monetizationSwitch) {
            case "admob":
                if (admobInterstitial == null || isInterstitialExpired()) {
                    Log.d("AdmobAds", "[AdEval][B][reset] Blocked: AdMob interstitial unavailable/expired");
                    return false;
                }
                break;
            case "gam":
                if (gamInterstitial == null || isInterstitialExpired()) {
                    Log.d("AdmobAds", "[AdEval][B][reset] Blocked: GAM interstitial unavailable/expired");
                    return false;
                }
                break;
            case "max":
                if (maxInterstitial == null || !maxInterstitial.isReady()) {
                    Log.d("AdmobAds", "[AdEval][B][reset] Blocked: MAX interstitial unavailable");
                    return false;
                }
                break;
            case "prebid":
                if (prebidInterstitial == null || !prebidInterstitial.isReady()) {
                    Log.d("AdmobAds", "[AdEval][B][reset] Blocked: Prebid interstitial unavailable");
                    return false;
                }
                break;
        }

        Log.d("AdmobAds", "[AdEval][B][reset] Allowed");
        return true;
    }


    /**
     * Decides whether an interstitial may be shown for the given event, and sends the decision to
     * Analytics whichever strategy ran. In strategy C, result starts as true, and each failing
     * check sets it to false and skips every later check through nested else branches.
     */
    public final boolean evaluateInterstitial(StopWatchActivity activity, String event, int resetClicks, boolean isStopwatchRunning) {
        boolean result;
        if ("C".equals(strategy)) {
            logStrategyC(
                    event,
                    "Start interstitial evaluation, resetClicks=" + resetClicks
                            + ", isStopwatchRunning=" + isStopwatchRunning
                            + ", monetizationSwitch=" + monetizationSwitch
                            + ", bHourAmount=" + bHourAmount
                            + ", bDailyAmount=" + bDailyAmount
                            + ", interstitialTimeBetween=" + interstitialTimeBetween
                            + ", cSinceStartSeconds=" + cSinceStartSeconds
                            + ", cMinLifetime=" + cMinLifetime
            );

            result = true;

            if (activity.isFinishing()) {
                logStrategyC(event, "Blocked: activity finishing");
                result = false;

            } else if (activity.isDestroyed()) {
                logStrategyC(event, "Blocked: activity destroyed");
                result = false;

            } else if (consentInformation == null) {
                logStrategyC(event, "Blocked: consentInformation=null");
                result = false;

            } else if (!consentInformation.canRequestAds()) {
                logStrategyC(event, "Blocked: canRequestAds=false");
                result = false;

            } else {
                // The order matters: the day rollover first zeroes the per-day preferences, then
                // the install date is recorded if missing, then loadCounters pulls the updated
                // values into the fields.
                resetDailyCountersIfNewDay(activity);
                recordFirstOpenDate(activity);
                loadCounters(activity);

                if (isStopwatchRunning) {
                    logStrategyC(event, "Blocked: stopwatch is running");
                    result = false;

                } else {

                    logStrategyC(
                            event,
                            "User lifetimeDays=" + daysSinceFirstOpen(activity)
                                    + ", required>=" + cMinLifetime
                    );

                    // On the install day daysSinceFirstOpen is 0, and 0 < 1 blocks; on the next
                    // calendar day it is 1, which passes.
                    if (cMinLifetime > 0 && daysSinceFirstOpen(activity) < cMinLifetime) {
                        logStrategyC(event, "Blocked: c_min_lifetime failed");
                        result = false;

                    } else {
                        long now = System.currentTimeMillis();
                        long sinceLastFullscreen = now - lastInterstitialTime;
                        logStrategyC(
                                event,
                                "Time since last fullscreen=" + sinceLastFullscreen + " ms"
                        );

                        // When lastInterstitialTime is 0, the gap is the whole clock value, so the
                        // check passes.
                        if (now - lastInterstitialTime < interstitialTimeBetween) {
                            logStrategyC(
                                    event,
                                    "Blocked: b_timebetween failed. required="
                                            + interstitialTimeBetween
                            );
                            result = false;

                        } else {

                            // Reset hourly counter.
                            if (now - hourCounterStart > 60 * 60 * 1000) {
                                hourlyInterstitialCount = 0;
                                hourCounterStart = now;
                                logStrategyC(event, "Hourly counter reset");
                            }

                            // Reset daily counter and reset click counter after 24h.
                            if (now - dayCounterStart > java.util.concurrent.TimeUnit.HOURS.toMillis(24)) {
                                dailyInterstitialCount = 0;
                                dayCounterStart = now;
                                // Also reset the hourly counter
                                hourlyInterstitialCount = 0;
                                hourCounterStart = now;
                                activity.getSharedPreferences("StopWatch", Context.MODE_PRIVATE)
                                        .edit()
                                        .putInt("reset_clicks", 0)
                                        .apply();

                                logStrategyC(
                                        event,
                                        "24h counter reset and reset clicks cleared"
                                );
                            }
                            logStrategyC(
                                    event,
                                    "Hourly count=" + hourlyInterstitialCount
                                            + "/" + bHourAmount
                            );

                            if (hourlyInterstitialCount >= bHourAmount) {
                                logStrategyC(event, "Blocked: b_hourAmount failed");
                                result = false;

                            } else {
                                logStrategyC(
                                        event,
                                        "Daily count=" + dailyInterstitialCount
                                                + "/" + bDailyAmount
                                );

                                if (dailyInterstitialCount >= bDailyAmount) {
                                    logStrategyC(event, "Blocked: b_dailyAmount failed");
                                    result = false;

                                } else {
                                    android.content.SharedPreferences prefsAds =
                                            activity.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE);

                                    long firstAdShownTodayTime =
                                            prefsAds.getLong("key_first_ad_shown_time_today", 0L);

                                    // The delay after app start applies only before the first ad
                                    // of the day. Once recordAdShown has stored a time, this check
                                    // is skipped.
                                    if (firstAdShownTodayTime == 0L) {
                                        long firstOpenTodayTime =
                                                prefsAds.getLong("key_first_open_time_today", 0L);

                                        // The day rollover zeroes the time of today's first open.
                                        // Until a positive value is stored, every evaluation stops
                                        // here.
                                        if (firstOpenTodayTime <= 0L) {
                                            logStrategyC(
                                                    event,
                                                    "Blocked: first open today missing"
                                            );
                                            result = false;

                                        } else {
                                            long requiredDelayMs = cSinceStartSeconds * 1000L;
                                            long elapsedSinceFirstOpenToday = now - firstOpenTodayTime;

                                            logStrategyC(
                                                    event,
                                                    "No ad shown today yet. elapsedSinceFirstOpen="
                                                            + elapsedSinceFirstOpenToday
                                                            + " ms, required="
                                                            + requiredDelayMs
                                                            + " ms"
                                            );

                                            // With cSinceStartSeconds at 30 the required delay is
                                            // 30000 ms: a first open 12000 ms ago blocks, while
                                            // one 45000 ms ago passes.
                                            if (elapsedSinceFirstOpenToday < requiredDelayMs) {
                                                logStrategyC(
                                                        event,
                                                        "Blocked: c_sinceStart failed"
                                                );
                                                result = false;
                                            }
                                        }

                                    } else {
                                        logStrategyC(
                                                event,
                                                "c_sinceStart skipped because first ad already shown today"
                                        );
                                    }

                                    // The loaded-ad check runs only when every earlier check
                                    // passed.
                                    if (result) {
                                        boolean interstitialLoaded = false;

                                        switch (monetizationSwitch) {
                                            case "admob":
                                                // For AdMob and Ad Manager, loaded means the object
                                                // exists and isInterstitialExpired is false. MAX and
                                                // Prebid ask their SDK's isReady instead.
                                                interstitialLoaded = admobInterstitial != null
                                                        && !isInterstitialExpired();
                                                break;

                                            case "gam":
                                                interstitialLoaded = gamInterstitial != null
                                                        && !isInterstitialExpired();
                                                break;

                                            case "max":
                                                interstitialLoaded = maxInterstitial != null
                                                        && maxInterstitial.isReady();
                                                break;

                                            case "prebid":
                                                interstitialLoaded = prebidInterstitial != null
                                                        && prebidInterstitial.isReady();
                                                break;
                                        }

                                        logStrategyC(
                                                event,
                                                "Interstitial loaded="
                                                        + interstitialLoaded
                                                        + ", switch="
                                                        + monetizationSwitch
                                        );

                                        if (!interstitialLoaded) {
                                            logStrategyC(
                                                    event,
                                                    "Blocked: interstitial not loaded"
                                            );
                                            result = false;
                                        } else {
                                            logStrategyC(
                                                    event,
                                                    "Allowed: all strategy C interstitial conditions passed"
                                            );
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            logStrategyC(event, "Final result=" + result);

        } else {
            // Old strategy
            result = canShowOldInterstitial(activity, resetClicks);
            logAdEvalDebug(strategy, event, "Old strategy result=" + result + ", resetClicks=" + resetClicks + ", isStopwatchRunning=" + isStopwatchRunning);
        }
        // Log only the decision
        logAdEvaluation(activity, result, event);

        return result;
    }

    /**
     * Counts whole calendar days between the install day tag and today's tag, both parsed as local
     * midnight. Returns 0 when no first-open date is stored or parsing fails. The span is rounded
     * to whole days, so a day shortened or lengthened by a clock change still counts as 1.
     */
    public static long daysSinceFirstOpen(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE);
        String firstDay = prefs.getString("key_first_open_date", "");
        if (firstDay.isEmpty()) return 0;

        try {
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US);
            java.util.Date d1 = sdf.parse(firstDay);
            java.util.Date d2 = sdf.parse(todayTag());
            if (d1 == null || d2 == null) return 0;
            long diff = d2.getTime() - d1.getTime();
            return Math.round(diff / (double) java.util.concurrent.TimeUnit.DAYS.toMillis(1));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Shows the loaded interstitial of the active provider. AdMob and Ad Manager only need a
     * non-null ad, while MAX and Prebid must also report isReady. When no branch matches, the
     * method returns before recordAdShown, so the counters only change after a show call was made.
     */
    public final void showInterstitial(StopWatchActivity activity, String event) {
        if (monetizationSwitch.equals("admob") && admobInterstitial != null) {
            // The revenue listener, tagged with this event, is replaced before each show.
            admobInterstitial.setOnPaidEventListener(new StopWatchRevenueListener(activity, event, 0));
            admobInterstitial.show(activity);
        } else if (monetizationSwitch.equals("gam") && gamInterstitial != null) {
            gamInterstitial.setOnPaidEventListener(new StopWatchRevenueListener(activity, event, 1));
            gamInterstitial.show(activity);

        } else if (monetizationSwitch.equals("prebid") && prebidInterstitial != null && prebidInterstitial.isReady()) {
            if (prebidInterstitial.getBid() != null) {
                // The bid price is multiplied by one million and cast to long: 1.25 becomes
                // 1250000. The report is sent only when a bid object exists.
                analytics.AnalyticsHelper.report(
                        activity,
                        (long) (prebidInterstitial.getBid().getPrice() * 1000000),
                        "USD",
                        prebidInterstitialAdUnit,
                        "prebid",
                        event
                );
            }
            prebidInterstitial.show();
        } else if (monetizationSwitch.equals("max") && maxInterstitial != null && maxInterstitial.isReady()) {
            maxInterstitial.setRevenueListener(new StopWatchRevenueListener(activity, event, 2));
            maxInterstitial.showAd(activity);
            // MAX uses .showAd(activity) instead of .show(activity)
        } else {
            return;
        }

        // Record metrics after displaying the ad
        recordAdShown(activity);

    }

    /**
     * Only more than 3600000 ms counts as expired, so an ad exactly one hour old still passes.
     */
    public final boolean isInterstitialExpired() {
        // Treated as expired one hour after lastInterstitialRequestTime
        return System.currentTimeMillis() - lastInterstitialRequestTime > 3600000;
    }

    /**
     * Copies the stored counters into the fields. Missing counts read 0, a missing last-show time
     * reads 0, and missing window starts use the current time, so a new window opens at load time.
     * It overwrites field changes not yet saved by recordAdShown, such as window resets made by
     * the checks.
     */
    public final void loadCounters(Activity activity) {
        android.content.SharedPreferences prefs = activity.getSharedPreferences("ads_prefs", Context.MODE_PRIVATE);

        hourlyInterstitialCount = prefs.getInt("key_interstitial_count", 0);
        dailyInterstitialCount = prefs.getInt("key_interstitial_count_24", 0);
        lastInterstitialTime = prefs.getLong("key_interstitial_time", 0);
        hourCounterStart = prefs.getLong("key_interstitial_counter_start", System.currentTimeMillis());
        dayCounterStart = prefs.getLong("key_interstitial_counter_start_24", System.currentTimeMillis());
    }

}
