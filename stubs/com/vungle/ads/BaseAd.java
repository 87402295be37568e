// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: an ad of one placement, loaded with or without the markup of a won bid.
package com.vungle.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.StubAdConfig;

/**
 * load answers on the main looper through the listener: onAdLoaded with the placeholder, or
 * onAdFailedToLoad (code 1, no fill) when the system property stubs.ads.fill is "none" (see
 * StubAdConfig), whether or not a bid's markup is given.
 */
public abstract class BaseAd {
    final Context context;
    private final String placementId;
    private BaseAdListener adListener;
    boolean loaded;

    BaseAd(Context context, String placementId, AdConfig adConfig) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(BaseAdListener adListener) {
        this.adListener = adListener;
    }

    public BaseAdListener getAdListener() {
        return adListener;
    }

    public void load() {
        load(null);
    }

    public void load(String adMarkup) {
        boolean fill = StubAdConfig.fills();
        Log.d(VungleAds.TAG, (fill ? "Placeholder ad for " : "No fill for ") + placementId
                + (adMarkup == null ? "" : ", from a bid"));
        StubAdConfig.post(() -> {
            if (fill) {
                loaded = true;
                onFilled();
                if (adListener != null) {
                    adListener.onAdLoaded(this);
                }
            } else if (adListener != null) {
                adListener.onAdFailedToLoad(this, new VungleError(VungleError.NO_FILL, "No fill."));
            }
        });
    }

    /** Runs when the load fills, before the listener hears of it. */
    void onFilled() {
    }

    /**
     * Reports the impression once the view is in a window, checked on the main looper after the
     * current task, so that the listener hears of the load first.
     */
    void reportImpressionWhenShown(View view) {
        Runnable impression = () -> {
            if (adListener != null) {
                adListener.onAdImpression(this);
            }
        };
        StubAdConfig.post(() -> {
            if (view.isAttachedToWindow()) {
                impression.run();
                return;
            }
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    impression.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        });
    }
}
