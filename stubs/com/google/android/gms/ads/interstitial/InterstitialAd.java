// Stand-in for Google Mobile Ads (not served by the registry here): an AdMob interstitial that shows a full-screen placeholder.
package com.google.android.gms.ads.interstitial;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StubAdConfig;
import com.google.android.gms.ads.StubFullScreenAd;

public class InterstitialAd extends StubFullScreenAd {
    protected InterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    /** Answers on the main looper with a placeholder ad, or with no fill (see StubAdConfig). */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        StubAdConfig.deliver(adUnitId, adRequest, loadCallback, () -> new InterstitialAd(adUnitId));
    }
}
