/*
 * Sets up process-wide services at app start and decides when to fetch the app-open ad
 * configuration. onCreate starts UXCam, Firebase Crashlytics and RevenueCat purchases in every
 * process, then returns early in any process whose name contains "remote". In other processes it
 * goes on to register activity callbacks, initialize OpenWrap and AppLovin, start a background
 * runnable, observe the process lifecycle, create appState and install a crash handler. After
 * that, onActivityStarted records the started activity while appState reports no ad showing.
 * onMoveToForeground reads that activity on each process ON_START.
 */
package com.braretia.stopwatch.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.location.a_2;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.applovin.mediation.MaxSegment;
import com.applovin.mediation.MaxSegmentCollection;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.OpenWrapSDKConfig;
import com.revenuecat.purchases.LogLevel;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.PurchasesConfiguration;
import com.uxcam.UXCam;
import com.uxcam.datamodel.UXConfig;

import java.util.Arrays;

import app.callbacks.CallbackDispatcher;

import dispatch.ObjectDispatchRunnable;

import app.support.CrashReportHandler;

import common.OpenWrapInitListener;
import common.AppOpenAdShower;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks,  LifecycleObserver {
    public AppOpenAdShower appState;
    public Activity currentActivity;
    public static final int NO_FLAGS = 0;
    /**
     * This is captured when the object is constructed, before onCreate installs
     * CrashReportHandler, so it holds whichever default handler was in place beforehand.
     */
    public final Thread.UncaughtExceptionHandler previousExceptionHandler
            = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public final void onCreate() {
        super.onCreate();

        UXConfig config = new UXConfig.Builder("YOUR_UXCAM_APP_KEY")
                .enableAutomaticScreenNameTagging(true)
                .build();

        UXCam.startWithConfiguration(config);

        // Initialize Firebase
        FirebaseApp.initializeApp(this);

        FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
        crashlytics.setCrashlyticsCollectionEnabled(true);

        Purchases.setLogLevel(LogLevel.DEBUG);

        PurchasesConfiguration.Builder purchasesConfiguration =
                new PurchasesConfiguration.Builder(this, "YOUR_REVENUECAT_API_KEY");

        Purchases.configure(purchasesConfiguration.build());


        // The name is null when the legacy lookup finds no entry for this pid, and a null name is
        // treated like the main process below.
        String processName;

        // Apply appropriate method based on API level
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processName = Application.getProcessName();
        } else {
            processName = getProcessNameLegacy();
        }

        Log.d("admob", "PROCESS NAME " + processName);

        // Check for remote process
        if (processName != null && processName.contains("remote")) {
            // Everything after this is skipped in such a process. No activity callbacks or
            // lifecycle observer are registered there, appState stays null, and the default
            // exception handler is not replaced.
            return;
        }


        // This is registered before appState is assigned, and onActivityStarted reads appState.
        // That works because activities only start after Application.onCreate returns.
        registerActivityLifecycleCallbacks(this);

        final String siteId = "YOUR_OPENWRAP_PUBLISHER_ID";
        final int profileId = 17726;

        OpenWrapSDKConfig config1 = new OpenWrapSDKConfig.Builder(siteId, Arrays.asList(profileId)).build();
        OpenWrapSDK.initialize(getApplicationContext(), config1, new OpenWrapInitListener(this));


        Log.d("admob", "Google Mobile Ads SDK Version: " + MobileAds.getVersion());
        Log.i("admob", "calling MobileAds.initialize from MyApplication");
        Runnable executor = new ObjectDispatchRunnable(this, 21);
        // The runnable runs on a new plain thread, so onCreate returns without waiting for it to
        // finish.
        new Thread(executor).start();

        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration.builder("YOUR_APPLOVIN_SDK_KEY")
                .setMediationProvider("max")
                .setAdUnitIds(Arrays.asList("YOUR_AD_UNIT_ID_1","YOUR_AD_UNIT_ID_2","YOUR_AD_UNIT_ID_3"))
                .setSegmentCollection(MaxSegmentCollection.builder()
                        .addSegment(new MaxSegment(849, Arrays.asList(1, 3)))
                        .build())
                .build();


        AppLovinSdk.getInstance( this ).initialize( initConfig, new CallbackDispatcher(initConfig, 8) );


        // Add observer for lifecycle changes
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appState = new AppOpenAdShower(this);

        // Set up the global exception handler
        Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler(this, 1));
    }

    // API <28: Use ActivityManager
    private String getProcessNameLegacy() {
            int pid = android.os.Process.myPid();
            ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            // The current process is found by matching its pid; the first entry with the same pid
            // supplies the name.
            for (ActivityManager.RunningAppProcessInfo processInfo : activityManager.getRunningAppProcesses()) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
            return null;
    }

    @Override
    public final void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        
    }

    @Override
    public final void onActivityStarted(@NonNull Activity activity) {
        // Track the current activity only while no ad is showing, so it is never an ad activity.
        if (!appState.isShowingAd) {
            // currentActivity is only assigned here, and nothing in this class resets it to null.
            // It therefore keeps the last activity that started while no ad was showing.
            currentActivity = activity;
        }
    }

    @Override
    public final void onActivityResumed(@NonNull Activity activity) {
        
    }

    @Override
    public final void onActivityPaused(@NonNull Activity activity) {
        
    }

    @Override
    public final void onActivityStopped(@NonNull Activity activity) {
        
    }

    @Override
    public final void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        
    }

    @Override
    public final void onActivityDestroyed(@NonNull Activity activity) {
        
    }

    // LifecycleObserver method that shows the app open ad when the app moves to foreground.
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onMoveToForeground() {
        // Show the ad (if available) when the app moves to foreground.
        SharedPreferences basePreference = getSharedPreferences("StopWatch", MODE_PRIVATE);

        // The default is false, so a missing preference counts as a non-premium user.
        boolean hasPro = basePreference.getBoolean("pref_is_premium_user", false);

        if (hasPro) return;

        // No fetch happens until onActivityStarted has recorded an activity.
        if (currentActivity == null) return;

        ads2.AdController.fetchRemoteConfig(new a_2(this, 1));
    }

}
