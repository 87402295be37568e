// Stand-in for Google Mobile Ads (not served by the registry here): a banner view that each load fills with a placeholder "Ad" label.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * loadAd answers on the main looper: it puts a label "Ad" of the ad size in the view, then calls
 * AdListener.onAdLoaded and onAdImpression (the label shows at once) and reports one paid event;
 * with no fill (see {@link StubAdConfig}) it calls AdListener.onAdFailedToLoad and leaves the view
 * as it was.
 */
public abstract class BaseAdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        boolean fill = StubAdConfig.fills();
        AdSize size = adSize;
        Log.d(StubAdConfig.TAG, (fill ? "Placeholder banner for " : "No fill for ") + adUnitId + ", request " + request);
        StubAdConfig.post(() -> {
            if (fill) {
                showPlaceholder(size);
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(StubAdConfig.noFill());
            }
        });
    }

    public AdSize getAdSize() {
        return adSize;
    }

    /** Drops the placeholder. */
    public void destroy() {
        removeAllViews();
    }

    /** The placeholder never refreshes, so there is nothing to pause. */
    public void pause() {
    }

    /** The placeholder never refreshes, so there is nothing to resume. */
    public void resume() {
    }

    /** Fills the view with the label; AdLoader uses it for a banner it loads itself. */
    void showPlaceholder(AdSize size) {
        float density = getResources().getDisplayMetrics().density;
        TextView label = StubAdConfig.label(getContext());
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        removeAllViews();
        addView(label, new LayoutParams(
                Math.round(size.getWidth() * density), Math.round(size.getHeight() * density), Gravity.CENTER));
        if (adListener != null) {
            adListener.onAdLoaded();
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(StubAdConfig.paidValue());
        }
    }
}
