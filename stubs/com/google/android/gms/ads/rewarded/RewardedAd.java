// Stand-in for Google Mobile Ads (not served by the registry here): a rewarded ad that shows a full-screen placeholder and grants its reward when closed.
package com.google.android.gms.ads.rewarded;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StubAdConfig;
import com.google.android.gms.ads.StubFullScreenAd;

public final class RewardedAd extends StubFullScreenAd {
    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    /** Answers on the main looper with a placeholder ad, or with no fill (see StubAdConfig). */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        StubAdConfig.deliver(adUnitId, adRequest, loadCallback, () -> new RewardedAd(adUnitId));
    }
}
