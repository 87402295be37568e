// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: an interstitial (also used for app-open) that plays the full-screen placeholder.
package com.vungle.ads;

import android.content.Context;

public final class InterstitialAd extends BaseFullscreenAd {
    public InterstitialAd(Context context, String placementId, AdConfig adConfig) {
        super(context, placementId, adConfig);
    }
}
