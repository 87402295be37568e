// Stand-in for Google Mobile Ads (not served by the registry here): the events a mediation adapter reports of a native ad (see MediationAdCallback).
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdCallback extends MediationAdCallback {
}
