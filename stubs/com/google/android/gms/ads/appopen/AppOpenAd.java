// Stand-in for Google Mobile Ads (not served by the registry here): an app-open ad that shows a full-screen placeholder.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.StubAdConfig;
import com.google.android.gms.ads.StubFullScreenAd;

public final class AppOpenAd {
    private final StubFullScreenAd placeholder = new StubFullScreenAd();
    private final String adUnitId;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Answers on the main looper with a placeholder ad, or with no fill (see StubAdConfig). */
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            AppOpenAdLoadCallback loadCallback) {
        StubAdConfig.deliver(adUnitId, adRequest, loadCallback, () -> new AppOpenAd(adUnitId));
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

    public void show(Activity activity) {
        placeholder.show(activity);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
