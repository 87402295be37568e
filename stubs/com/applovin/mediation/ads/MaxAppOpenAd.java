// Stand-in for AppLovin MAX (not served by the registry here): an app-open ad that fills with a full-screen placeholder "Ad".
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.StubAdConfig;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxErrorCode;

public class MaxAppOpenAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final Context context;
    private MaxAdListener listener;
    private MaxAd ad;

    public MaxAppOpenAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Unlike the MAX SDK, which requests an ad from its networks, whether this load fills is
     * decided by StubAdConfig.fills() at call time, and the result is only posted to the main
     * looper.
     */
    public void loadAd() {
        boolean noFill = !StubAdConfig.fills();
        mainHandler.post(() -> {
            if (listener == null) return;
            if (noFill) {
                listener.onAdLoadFailed(adUnitId, new PlaceholderAds.Error(MaxErrorCode.NO_FILL, "No fill"));
                return;
            }
            ad = new PlaceholderAds.Ad(adUnitId);
            listener.onAdLoaded(ad);
        });
    }

    public boolean isReady() {
        return ad != null;
    }

    /** Covers the activity it was made for with the placeholder until its Close is pressed. */
    public void showAd() {
        MaxAd shown = ad;
        MaxAdListener l = listener;
        if (shown == null || !(context instanceof Activity)) {
            MaxAd missing = new PlaceholderAds.Ad(adUnitId);
            mainHandler.post(() -> l.onAdDisplayFailed(missing,
                    new PlaceholderAds.Error(MaxErrorCode.FULLSCREEN_AD_NOT_READY, "The ad is not loaded")));
            return;
        }
        ad = null;
        StubAdConfig.showOverlay((Activity) context, () -> mainHandler.post(() -> l.onAdHidden(shown)));
        mainHandler.post(() -> l.onAdDisplayed(shown));
    }
}
