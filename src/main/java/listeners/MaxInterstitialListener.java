/*
 * Reports an AppLovin MAX interstitial's events into shared AdController state. A load clears
 * interstitialLoading, resets interstitialAttempt and records lastInterstitialRequestTime. A
 * failed load destroys the ad, counts the attempt, and schedules loadInterstitialAd on the main
 * thread after retrySeconds while fewer than three attempts have failed. Closing the ad or failing
 * to show it destroys the ad and starts the next load at once.
 */
package listeners;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

import ads2.AdController;
import adrequests.AdRequestFactory;

/**
 * Load and show events of the AppLovin MAX interstitial: keeps the controller's state, tries a
 * failed load again after retrySeconds (at most twice, as the other networks do) and loads the
 * next ad once one is closed.
 */
public final class MaxInterstitialListener implements MaxAdListener {
    public final AdController manager;
    public final Activity activity;
    public final AdRequestFactory listener;
    public final boolean showing;
    public final int retrySeconds;

    public MaxInterstitialListener(AdController manager, Activity activity, AdRequestFactory listener, boolean showing, int retrySeconds) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.showing = showing;
        this.retrySeconds = retrySeconds;
    }

    @Override
    public final void onAdLoaded(MaxAd ad) {
        manager.lastInterstitialRequestTime = System.currentTimeMillis();
        manager.interstitialLoading = false;
        // Resetting the counter gives a later run of failures its full number of retries.
        manager.interstitialAttempt = 0;
        Log.d("AdmobAds", "MAX Interstitial loaded");
    }

    @Override
    public final void onAdLoadFailed(String adUnitId, MaxError error) {
        // The failed ad is destroyed and the field cleared, so the controller keeps no reference
        // to it.
        if (manager.maxInterstitial != null) manager.maxInterstitial.destroy();
        manager.maxInterstitial = null;
        manager.interstitialLoading = false;
        manager.interstitialAttempt++;
        Log.d("AdmobAds", "MAX Interstitial failed to load: " + error.getMessage());
        // For example, the first two failures raise the count to 1 and 2, and each schedules a
        // retry. The third failure raises it to 3 and ends retrying until onAdLoaded resets it.
        if (manager.interstitialAttempt < 3) {
            // Posting to the main looper runs the retry on the UI thread. The delay is computed in
            // long milliseconds, so a retrySeconds of 30 gives 30000.
            new Handler(Looper.getMainLooper()).postDelayed(
                    () -> manager.loadInterstitialAd(activity, listener), retrySeconds * 1000L);
        }
    }

    @Override
    public final void onAdDisplayed(MaxAd ad) {
    }

    @Override
    public final void onAdHidden(MaxAd ad) {
        if (manager.maxInterstitial != null) manager.maxInterstitial.destroy();
        manager.maxInterstitial = null;
        // The next ad loads as soon as this one closes, with no delay and no attempt check.
        manager.loadInterstitialAd(activity, listener);
    }

    @Override
    public final void onAdClicked(MaxAd ad) {
    }

    @Override
    public final void onAdDisplayFailed(MaxAd ad, MaxError error) {
        if (manager.maxInterstitial != null) manager.maxInterstitial.destroy();
        manager.maxInterstitial = null;
        // A failed show is handled like a close: the ad is discarded and a new load starts.
        manager.loadInterstitialAd(activity, listener);
    }
}
