// Stand-in for Google Mobile Ads (not served by the registry here): the full-screen placeholder behind the interstitial and app-open ads.
package com.google.android.gms.ads;

import android.app.Activity;

/**
 * show lays an opaque overlay with the word "Ad" and a "Close" button over the activity's window.
 * Close removes it. Each ad shows once; a second show fails with code 1 (ad reused).
 */
public final class StubFullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public void show(Activity activity) {
        if (shown) {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", StubAdConfig.DOMAIN));
            }
            return;
        }
        shown = true;

        StubAdConfig.showOverlay(activity, () -> {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdDismissedFullScreenContent();
            }
        });

        if (fullScreenContentCallback != null) {
            fullScreenContentCallback.onAdShowedFullScreenContent();
            fullScreenContentCallback.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(StubAdConfig.paidValue());
        }
    }
}
