// Stand-in for Google Mobile Ads (not served by the registry here): the answer to a mediation adapter's load: the loaded ad, for which Google Mobile Ads returns the callback of its events, or an error.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
    MediationAdCallbackT onSuccess(MediationAdT mediationAd);

    void onFailure(AdError adError);
}
