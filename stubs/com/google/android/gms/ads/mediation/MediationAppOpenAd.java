// Stand-in for Google Mobile Ads (not served by the registry here): an app-open ad that a mediation adapter loaded; Google Mobile Ads shows it.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationAppOpenAd {
    void showAd(Context context);
}
