// Stand-in for Google Mobile Ads (not served by the registry here): the events a mediation adapter reports of an ad it loaded.
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
