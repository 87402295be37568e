// Stand-in for PubMatic OpenWrap (not served by the registry here): a banner view that fills with a placeholder "Ad".
package com.pubmatic.sdk.openwrap.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StubAdConfig;
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPBannerEventHandler;

public class POBBannerView extends FrameLayout {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String adUnitId;

    public POBBannerView(Context context) {
        super(context);
    }

    public POBBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init(String publisherId, int profileId, String adUnitId, DFPBannerEventHandler eventHandler) {
        this.adUnitId = adUnitId;
    }

    /** Shows the placeholder, or nothing when there is no fill. */
    public void loadAd() {
        StubAdConfig.fillBanner(mainHandler, this, adUnitId);
    }

    /** The placeholder never refreshes, so there is nothing to pause. */
    public void pauseAutoRefresh() {
    }

    /** The placeholder never refreshes, so there is nothing to resume. */
    public void resumeAutoRefresh() {
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        removeAllViews();
    }
}
