// Stand-in for Google Mobile Ads (not served by the registry here): an Ad Manager interstitial that shows a full-screen placeholder.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.StubAdConfig;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public final class AdManagerInterstitialAd extends InterstitialAd {
    private AdManagerInterstitialAd(String adUnitId) {
        super(adUnitId);
    }

    /** Answers on the main looper with a placeholder ad, or with no fill (see StubAdConfig). */
    public static void load(Context context, String adUnitId, AdManagerAdRequest adManagerAdRequest,
                            AdManagerInterstitialAdLoadCallback loadCallback) {
        StubAdConfig.deliver(adUnitId, adManagerAdRequest, loadCallback, () -> new AdManagerInterstitialAd(adUnitId));
    }
}
