// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: a placeholder native ad (title "Ad", body "A placeholder ad", call to action "Open", no icon or rating) shown in the app's views.
package com.vungle.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.ads.StubAdConfig;
import com.vungle.ads.internal.ui.view.MediaView;

import java.util.Collection;

public final class NativeAd extends BaseAd {
    public NativeAd(Context context, String placementId) {
        super(context, placementId, new AdConfig());
    }

    public String getAdTitle() {
        return "Ad";
    }

    public String getAdBodyText() {
        return "A placeholder ad";
    }

    public String getAdCallToActionText() {
        return "Open";
    }

    /** The placeholder has no rating. */
    public Double getAdStarRating() {
        return null;
    }

    /** The icon's address: the placeholder has none. */
    public String getAppIcon() {
        return null;
    }

    /**
     * Puts the word "Ad" in an empty media view, makes a tap on each clickable view a click of the
     * ad and reports the impression once the root view is in a window.
     */
    public void registerViewForInteraction(FrameLayout rootView, MediaView mediaView, ImageView iconImageView,
                                           Collection<View> clickableViews) {
        if (mediaView.getChildCount() == 0) {
            mediaView.addView(StubAdConfig.label(mediaView.getContext()), new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        if (clickableViews != null) {
            for (View view : clickableViews) {
                view.setOnClickListener(v -> {
                    if (getAdListener() != null) {
                        getAdListener().onAdClicked(this);
                    }
                });
            }
        }
        reportImpressionWhenShown(rootView);
    }
}
