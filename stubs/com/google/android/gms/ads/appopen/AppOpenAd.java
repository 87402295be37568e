// Stand-in for Google Mobile Ads (not served by the registry here): an app-open ad that shows a full-screen placeholder.
package com.google.android.gms.ads.appopen;

import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.StubAdConfig;
import com.google.android.gms.ads.StubFullScreenAd;

public final class AppOpenAd extends StubFullScreenAd {
    private AppOpenAd(String adUnitId) {
        super(adUnitId);
    }

    /** Answers on the main looper with a placeholder ad, or with no fill (see StubAdConfig). */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            AppOpenAdLoadCallback loadCallback) {
        StubAdConfig.deliver(adUnitId, adRequest, loadCallback, () -> new AppOpenAd(adUnitId));
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
