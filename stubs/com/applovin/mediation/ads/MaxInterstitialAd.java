// Stand-in for AppLovin MAX (not served by the registry here): an interstitial that fills with a full-screen placeholder "Ad".
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.StubAdConfig;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxErrorCode;

import java.util.function.Consumer;

public class MaxInterstitialAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /** A placeholder earns nothing, so no revenue is ever reported. */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    public void loadAd() {
        boolean noFill = !StubAdConfig.fills();
        mainHandler.post(() -> {
            if (noFill) {
                notifyListener(l -> l.onAdLoadFailed(adUnitId,
                        new PlaceholderAds.Error(MaxErrorCode.NO_FILL, "No fill")));
                return;
            }
            MaxAd loaded = new PlaceholderAds.Ad(adUnitId);
            ad = loaded;
            notifyListener(l -> l.onAdLoaded(loaded));
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Covers the activity with the placeholder until its Close is pressed. */
    public void showAd(Activity activity) {
        MaxAd shown = ad;
        if (shown == null) {
            MaxAd missing = new PlaceholderAds.Ad(adUnitId);
            mainHandler.post(() -> notifyListener(l -> l.onAdDisplayFailed(missing,
                    new PlaceholderAds.Error(MaxErrorCode.FULLSCREEN_AD_NOT_READY, "The ad is not loaded"))));
            return;
        }
        ad = null;
        StubAdConfig.showOverlay(activity,
                () -> mainHandler.post(() -> notifyListener(l -> l.onAdHidden(shown))));
        mainHandler.post(() -> notifyListener(l -> l.onAdDisplayed(shown)));
    }

    /** Drops the listener and the loaded placeholder. */
    public void destroy() {
        listener = null;
        ad = null;
    }

    private void notifyListener(Consumer<MaxAdListener> call) {
        if (listener != null) {
            call.accept(listener);
        }
    }
}
