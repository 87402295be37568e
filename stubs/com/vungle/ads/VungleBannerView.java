// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: a banner view that a load fills with the placeholder "Ad" of its size.
package com.vungle.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.StubAdConfig;

/**
 * The listener hears the events of the banner's ad (see BaseAd): onAdLoaded once the label shows,
 * onAdImpression once the view is in a window.
 */
public final class VungleBannerView extends FrameLayout {
    private final BaseAd ad;

    public VungleBannerView(Context context, String placementId, VungleAdSize adSize) {
        super(context);
        ad = new BaseAd(context, placementId, new AdConfig()) {
            @Override
            void onFilled() {
                float density = getResources().getDisplayMetrics().density;
                TextView label = StubAdConfig.label(getContext());
                label.setTextColor(Color.BLACK);
                label.setBackgroundColor(Color.LTGRAY);
                removeAllViews();
                addView(label, new LayoutParams(Math.round(adSize.getWidth() * density),
                        Math.round(adSize.getHeight() * density), Gravity.CENTER));
                reportImpressionWhenShown(VungleBannerView.this);
            }
        };
    }

    public void setAdListener(BannerAdListener adListener) {
        ad.setAdListener(adListener);
    }

    public BannerAdListener getAdListener() {
        return (BannerAdListener) ad.getAdListener();
    }

    public void load() {
        ad.load();
    }

    public void load(String adMarkup) {
        ad.load(adMarkup);
    }
}
