// Stand-in for PubMatic OpenWrap (not served by the registry here): an interstitial that fills with a full-screen placeholder "Ad".
package com.pubmatic.sdk.openwrap.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.StubAdConfig;

import com.pubmatic.sdk.common.POBError;
import com.pubmatic.sdk.openwrap.core.POBBid;
import com.pubmatic.sdk.openwrap.eventhandler.dfp.DFPInterstitialEventHandler;

public class POBInterstitial {
    public static class POBInterstitialListener {
        public void onAdReceived(POBInterstitial interstitial) {
        }

        public void onAdFailedToLoad(POBInterstitial interstitial, POBError error) {
        }

        public void onAdFailedToShow(POBInterstitial interstitial, POBError error) {
        }

        public void onAdOpened(POBInterstitial interstitial) {
        }

        public void onAdClosed(POBInterstitial interstitial) {
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private POBInterstitialListener listener = new POBInterstitialListener();
    private boolean ready;

    public POBInterstitial(Context context, String publisherId, int profileId, String adUnitId,
                           DFPInterstitialEventHandler eventHandler) {
        this.context = context;
    }

    public void setListener(POBInterstitialListener listener) {
        this.listener = listener;
    }

    /**
     * No ad request is made: StubAdConfig.fills() decides fill when loadAd is called, and the
     * result is posted to the main thread.
     */
    public void loadAd() {
        boolean noFill = !StubAdConfig.fills();
        mainHandler.post(() -> {
            if (noFill) {
                listener.onAdFailedToLoad(this, new POBError(POBError.NO_ADS_AVAILABLE, "No ads available"));
                return;
            }
            ready = true;
            listener.onAdReceived(this);
        });
    }

    /** Drops the listener and the loaded placeholder. */
    public void destroy() {
        listener = new POBInterstitialListener();
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /** No auction runs here, so a placeholder has no bid. */
    public POBBid getBid() {
        return null;
    }

    /** Covers the activity given at construction with the placeholder until its Close is pressed. */
    public void show() {
        if (!ready) {
            mainHandler.post(() -> listener.onAdFailedToShow(this,
                    new POBError(POBError.AD_NOT_READY, "The ad is not loaded")));
            return;
        }
        ready = false;
        StubAdConfig.showOverlay((Activity) context, () -> mainHandler.post(() -> listener.onAdClosed(this)));
        mainHandler.post(() -> listener.onAdOpened(this));
    }
}
