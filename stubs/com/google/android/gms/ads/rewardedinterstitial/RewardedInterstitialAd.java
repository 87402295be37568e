// Stand-in for Google Mobile Ads (not served by the registry here): a rewarded interstitial that shows a full-screen placeholder and grants its reward when closed.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.StubAdConfig;
import com.google.android.gms.ads.StubFullScreenAd;

public final class RewardedInterstitialAd {
    private final StubFullScreenAd placeholder = new StubFullScreenAd();
    private final String adUnitId;

    private RewardedInterstitialAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers on the main looper with a placeholder ad, or with no fill (see StubAdConfig). */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedInterstitialAdLoadCallback loadCallback) {
        StubAdConfig.deliver(adUnitId, adRequest, loadCallback, () -> new RewardedInterstitialAd(adUnitId));
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        placeholder.setFullScreenContentCallback(fullScreenContentCallback);
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return placeholder.getFullScreenContentCallback();
    }

    public void setOnPaidEventListener(OnPaidEventListener onPaidEventListener) {
        placeholder.setOnPaidEventListener(onPaidEventListener);
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return placeholder.getOnPaidEventListener();
    }

    /** Closing the placeholder grants the reward (see StubFullScreenAd). */
    public void show(Activity activity, OnUserEarnedRewardListener onUserEarnedRewardListener) {
        placeholder.show(activity, onUserEarnedRewardListener);
    }
}
