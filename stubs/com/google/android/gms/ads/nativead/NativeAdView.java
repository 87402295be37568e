// Stand-in for Google Mobile Ads (not served by the registry here): the frame that shows a native ad with the app's own asset views.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.StubAdConfig;

/**
 * The asset views stay as the app fills them. setNativeAd puts the placeholder's media, the word
 * "Ad", in an empty MediaView, counts the ad as shown and makes a tap on any asset view a click of
 * the ad.
 */
public final class NativeAdView extends FrameLayout {
    private MediaView mediaView;
    private View headlineView;
    private View bodyView;
    private View iconView;
    private View callToActionView;
    private View starRatingView;

    public NativeAdView(Context context) {
        super(context);
    }

    public void setMediaView(MediaView mediaView) {
        this.mediaView = mediaView;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setStarRatingView(View view) {
        starRatingView = view;
    }

    public void setNativeAd(NativeAd nativeAd) {
        if (mediaView != null && mediaView.getChildCount() == 0) {
            mediaView.addView(StubAdConfig.label(getContext()), new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (View asset : new View[] {headlineView, bodyView, iconView, callToActionView, starRatingView, mediaView}) {
            if (asset != null) {
                asset.setOnClickListener(v -> nativeAd.onClicked());
            }
        }
        nativeAd.onShown();
    }
}
