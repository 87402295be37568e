// Stand-in for Google Mobile Ads (not served by the registry here): the full-screen placeholder behind the interstitial, app-open and rewarded ads (and Vungle's).
package com.google.android.gms.ads;

import android.app.Activity;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * show lays an opaque overlay with the word "Ad" and a "Close" button over the activity's window.
 * Close removes it. Each ad shows once; a second show fails with code 1 (ad reused). The base of
 * the interstitial, app-open and rewarded stand-ins, which differ only in how they load.
 */
public class StubFullScreenAd {
    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    public StubFullScreenAd() {
        this(null);
    }

    protected StubFullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        onPaidEventListener = listener;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void show(Activity activity) {
        show(activity, null);
    }

    /**
     * A rewarded show: closing the placeholder counts as watching it to the end, so the reward
     * listener hears of {@link RewardItem#PLACEHOLDER_REWARD} just before the dismissal.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (shown) {
            if (fullScreenContentCallback != null) {
                fullScreenContentCallback.onAdFailedToShowFullScreenContent(
                        new AdError(1, "The ad has already been shown.", StubAdConfig.DOMAIN));
            }
            return;
        }
        shown = true;

        StubAdConfig.showOverlay(activity, () -> {
            if (rewardListener != null) {
                rewardListener.onUserEarnedReward(RewardItem.PLACEHOLDER_REWARD);
            }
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
