// Stand-in for Google Mobile Ads (not served by the registry here): the image asset type that mediation adapters hand to UnifiedNativeAdMapper.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public abstract class NativeAd {
    public abstract static class Image {
        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }
}
