// Stand-in for Google Mobile Ads (not served by the registry here): the AdMob banner, filled with a placeholder by BaseAdView.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdView extends BaseAdView {
    public AdView(Context context) {
        super(context);
    }
}
