// Stand-in for AppLovin MAX (not served by the registry here): a banner view that fills with a placeholder "Ad".
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.google.android.gms.ads.StubAdConfig;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String adUnitId;

    public MaxAdView(String adUnitId) {
        super(AppLovinSdk.applicationContext());
        this.adUnitId = adUnitId;
    }

    /** A placeholder earns nothing, so no revenue is ever reported. */
    public void setRevenueListener(MaxAdRevenueListener listener) {
    }

    /** Shows the placeholder, or nothing when there is no fill. */
    public void loadAd() {
        StubAdConfig.fillBanner(mainHandler, this, adUnitId);
    }

    /** The placeholder never refreshes, so there is nothing to start. */
    public void startAutoRefresh() {
    }

    /** The placeholder never refreshes, so there is nothing to stop. */
    public void stopAutoRefresh() {
    }

    /** Drops the placeholder. */
    public void destroy() {
        removeAllViews();
    }
}
