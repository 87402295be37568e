// Stand-in for Google Mobile Ads (not served by the registry here): an Ad Manager custom-format native ad, read asset by asset.
package com.google.android.gms.ads.nativead;

public interface NativeCustomFormatAd {
    /** The text asset of that name, or null. */
    CharSequence getText(String assetName);

    interface OnCustomFormatAdLoadedListener {
        void onCustomFormatAdLoaded(NativeCustomFormatAd ad);
    }

    /** The placeholder has no clickable assets, so the stand-in never calls one. */
    interface OnCustomClickListener {
    }
}
