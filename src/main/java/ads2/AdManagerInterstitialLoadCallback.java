/*
 * Receives the result of a Google Ad Manager interstitial load and writes it into fields of the
 * given AdController that the AdMob and PubMatic callbacks also write. A success stores the ad in
 * gamInterstitial, clears interstitialLoading, zeroes interstitialAttempt, stamps
 * lastInterstitialRequestTime and attaches a FullScreenCallbackDispatcher built with mode 8. A
 * failure clears the ad and the loading flag, counts the attempt and may schedule a retry.
 */
package ads2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;

import adrequests.AdRequestFactory;
import app.ads2.FullScreenCallbackDispatcher;

public final class AdManagerInterstitialLoadCallback extends AdManagerInterstitialAdLoadCallback {
    public final AdController manager;
    public final AdRequestFactory listener;
    public final Activity activity;

    public AdManagerInterstitialLoadCallback(AdController manager, Activity activity, AdRequestFactory listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onAdLoaded(AdManagerInterstitialAd ad) {
        manager.lastInterstitialRequestTime = System.currentTimeMillis();
        manager.gamInterstitial = ad;
        manager.interstitialLoading = false;
        manager.interstitialAttempt = 0; // Reset attempt counter
        Log.d("AdmobAds", "GAM Interstitial loaded");
        FullScreenContentCallback contentCallback = new FullScreenCallbackDispatcher(this, 8);
        // The dispatcher is attached through the manager field assigned above, so that store must
        // stay before this call.
        manager.gamInterstitial.setFullScreenContentCallback(contentCallback);
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError error) {
        manager.gamInterstitial = null;
        manager.interstitialLoading = false;
        manager.interstitialAttempt++;

        Log.d("AdmobAds", "GAM Interstitial failed to load: " + error.getMessage());

        // interstitialAttempt is shared by all three interstitial callbacks. Starting from zero,
        // the first two consecutive failures each post an a_2 task with mode 20 10000 ms later,
        // and the third posts nothing.
        if (manager.interstitialAttempt < 3) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    new com.unity3d.services.core.properties.a_2(this, activity, listener, 20),
                    10000
            );
        }
    }
}
