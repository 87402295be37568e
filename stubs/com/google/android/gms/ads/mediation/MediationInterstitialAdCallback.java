// Stand-in for Google Mobile Ads (not served by the registry here): the events a mediation adapter reports of an interstitial (see MediationAdCallback), with its failure to show.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback extends MediationAdCallback {
    void onAdFailedToShow(AdError adError);
}
