// Stand-in for Google Mobile Ads (not served by the registry here): a banner that a mediation adapter loaded; Google Mobile Ads shows its view.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
