// Stand-in for Google Mobile Ads (not served by the registry here): the Ad Manager banner, filled with a placeholder of its first size.
package com.google.android.gms.ads.admanager;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class AdManagerAdView extends BaseAdView {
    public AdManagerAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        if (adSizes == null || adSizes.length == 0) {
            throw new IllegalArgumentException("The supported ad sizes must contain at least one valid ad size.");
        }
        setAdSize(adSizes[0]);
    }
}
