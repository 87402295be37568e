// Stand-in for Google Mobile Ads (not served by the registry here): a placeholder native ad: headline "Ad", body "A placeholder ad", call to action "Open"; no advertiser, rating, icon or images.
package com.google.android.gms.ads.nativead;

import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.StubAdConfig;

import java.util.Collections;
import java.util.List;

/**
 * Made by AdLoader. When a NativeAdView shows it (setNativeAd), the loader's AdListener hears
 * onAdImpression and the paid-event listener one paid event, the first show only; a tap on an
 * asset view reaches the AdListener as onAdClicked.
 */
public final class NativeAd {
    private final AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    /** adListener: the AdLoader's listener, or null. */
    public NativeAd(AdListener adListener) {
        this.adListener = adListener;
    }

    public String getHeadline() {
        return "Ad";
    }

    public String getBody() {
        return "A placeholder ad";
    }

    public String getAdvertiser() {
        return null;
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return null;
    }

    public List<Image> getImages() {
        return Collections.emptyList();
    }

    public Double getStarRating() {
        return null;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    void onShown() {
        if (shown) {
            return;
        }
        shown = true;
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(StubAdConfig.paidValue());
        }
    }

    void onClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public abstract static class Image {
        public abstract Uri getUri();
    }
}
