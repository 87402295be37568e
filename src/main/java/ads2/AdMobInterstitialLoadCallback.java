/*
 * Receives the result of an AdMob interstitial load and records it in the AdController fields
 * shared with the Ad Manager and PubMatic callbacks. On success the ad goes into
 * admobInterstitial, the loading flag and attempt counter are cleared, the request time is stamped
 * and a FullScreenCallbackDispatcher with mode 7 is attached. On failure the ad is dropped and the
 * attempt is counted.
 */
package ads2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import adrequests.AdRequestFactory;
import app.ads2.FullScreenCallbackDispatcher;

public final class AdMobInterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdController manager;
    public final AdRequestFactory listener;
    public final Activity activity;

    public AdMobInterstitialLoadCallback(AdController manager, Activity activity, AdRequestFactory listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onAdLoaded(InterstitialAd ad) {
        manager.lastInterstitialRequestTime = System.currentTimeMillis();
        manager.admobInterstitial = ad;
        manager.interstitialLoading = false;
        manager.interstitialAttempt = 0;// Reset on successful load
        Log.d("AdmobAds", "AdMob Interstitial loaded");
        FullScreenContentCallback contentCallback = new FullScreenCallbackDispatcher(this, 7);
        // Attached via admobInterstitial, so the ad must be stored before this line or the call
        // would hit a null field.
        manager.admobInterstitial.setFullScreenContentCallback(contentCallback);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        manager.admobInterstitial = null;
        manager.interstitialLoading = false;
        manager.interstitialAttempt++;

        Log.d("AdmobAds", "AdMob Interstitial failed to load: " + error.getMessage());

        // With the shared counter at 1 or 2 a retry task with mode 19 is posted on the main
        // looper. At 3 the chain stops until some success writes 0 back.
        if (manager.interstitialAttempt < 3) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    new com.unity3d.services.core.properties.a_2(this, activity, listener, 19),
                    10000 // 10 seconds
            );
        }
    }
}
