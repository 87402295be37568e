/*
 * Listens to a PubMatic OpenWrap interstitial and keeps AdController's prebidInterstitial, loading
 * flag, attempt counter and request time in step with it. A received ad is stored and zeroes the
 * counter. A close or failed show destroys the ad, clears the field and calls loadInterstitialAd
 * again with the same activity and listener. A failed load destroys it, counts the attempt and,
 * below three, posts an a_2 task with mode 21 on the main looper 10000 ms later.
 */
package ads2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.interstitial.POBInterstitial;

import adrequests.AdRequestFactory;

public final class PubMaticInterstitialListener extends POBInterstitial.POBInterstitialListener {
    public final AdController manager;
    public final AdRequestFactory listener;
    public final Activity activity;

    public PubMaticInterstitialListener(AdController manager, Activity activity, AdRequestFactory listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void onAdClosed(POBInterstitial pobInterstitial) {
        // The ad is destroyed and the field cleared before reloading, so the manager never points
        // at a destroyed instance while the next load starts.
        pobInterstitial.destroy();
        manager.prebidInterstitial = null;
        // after the ad is closed, pre-load next one
        manager.loadInterstitialAd(activity, listener);
    }

    @Override
    public final void onAdReceived(POBInterstitial pobInterstitial) {
        manager.lastInterstitialRequestTime = System.currentTimeMillis();
        manager.interstitialLoading = false;
        manager.interstitialAttempt = 0; // Reset
        manager.prebidInterstitial = pobInterstitial;
        Log.d("AdmobAds", "PubMatic Interstitial loaded");
    }

    @Override
    public final void onAdFailedToLoad(POBInterstitial pobInterstitial, POBError pobError) {
        Log.d("AdmobAds", "PubMatic Interstitial failed to load: " + pobError);
        pobInterstitial.destroy();
        manager.prebidInterstitial = null;
        manager.interstitialLoading = false;
        // The counter is shared with the AdMob and Ad Manager callbacks, so failures from any of
        // them count toward the limit of three.
        manager.interstitialAttempt++;

        if (manager.interstitialAttempt < 3) {
            new Handler(Looper.getMainLooper()).postDelayed(
                    new com.unity3d.services.core.properties.a_2(this, activity, listener, 21),
                    10000 // 10 seconds
            );
        }
    }

    @Override
    public final void onAdFailedToShow(POBInterstitial pobInterstitial, POBError pobError) {
        pobInterstitial.destroy();
        manager.prebidInterstitial = null;
        // after the ad failed to show, pre-load next one
        manager.loadInterstitialAd(activity, listener);
    }
}
