// Stand-in for AppLovin MAX (not served by the registry here): a banner view that fills with a placeholder "Ad".
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.sdk.AppLovinSdk;

public class MaxAdView extends FrameLayout {
    private static final String TAG = "MaxAdView";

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
        boolean noFill = PlaceholderAds.noFill();
        mainHandler.post(() -> {
            removeAllViews();
            if (noFill) {
                Log.d(TAG, "no fill for " + adUnitId);
                return;
            }
            addView(PlaceholderAds.label(getContext()), new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        });
    }

    /** The placeholder never refreshes, so there is nothing to start. */
    public void startAutoRefresh() {
    }

    /** The placeholder never refreshes, so there is nothing to stop. */
    public void stopAutoRefresh() {
    }
}
