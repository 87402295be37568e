// Stand-in for Google Mobile Ads (not served by the registry here): loads one ad of the formats the builder names (native, banner or custom format), filled with a placeholder.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * loadAd answers on the main looper with one ad: a placeholder native ad when the builder asked
 * for native ads, else a banner of the first size asked for, else a custom-format ad of the first
 * format id whose text assets are "Headline" ("Ad") and "Body" ("A placeholder ad"). With no fill (see {@link StubAdConfig}) the
 * AdListener hears onAdFailedToLoad.
 */
public final class AdLoader {
    private final Context context;
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeListener;
    private final OnAdManagerAdViewLoadedListener bannerListener;
    private final AdSize[] bannerSizes;
    private final Map<String, NativeCustomFormatAd.OnCustomFormatAdLoadedListener> customFormatListeners;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        adUnitId = builder.adUnitId;
        nativeListener = builder.nativeListener;
        bannerListener = builder.bannerListener;
        bannerSizes = builder.bannerSizes;
        customFormatListeners = new LinkedHashMap<>(builder.customFormatListeners);
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        boolean fill = StubAdConfig.fills();
        Log.d(StubAdConfig.TAG, (fill ? "Placeholder ad for " : "No fill for ") + adUnitId + ", request " + adRequest);
        StubAdConfig.post(() -> {
            if (!fill) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(StubAdConfig.noFill());
                }
            } else if (nativeListener != null) {
                nativeListener.onNativeAdLoaded(new NativeAd(adListener));
            } else if (bannerListener != null) {
                AdManagerAdView banner = new AdManagerAdView(context);
                banner.setAdUnitId(adUnitId);
                banner.setAdSizes(bannerSizes);
                bannerListener.onAdManagerAdViewLoaded(banner);
                // After the listener, so that the paid event reaches the paid-event listener it set.
                ((BaseAdView) banner).showPlaceholder(bannerSizes[0]);
                if (adListener != null) {
                    adListener.onAdImpression();
                }
            } else if (!customFormatListeners.isEmpty()) {
                Map.Entry<String, NativeCustomFormatAd.OnCustomFormatAdLoadedListener> first =
                        customFormatListeners.entrySet().iterator().next();
                first.getValue().onCustomFormatAdLoaded(asset ->
                        "Headline".equals(asset) ? "Ad" : "Body".equals(asset) ? "A placeholder ad" : null);
            }
        });
    }

    public static final class Builder {
        private final Context context;
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeListener;
        private OnAdManagerAdViewLoadedListener bannerListener;
        private AdSize[] bannerSizes;
        private final Map<String, NativeCustomFormatAd.OnCustomFormatAdLoadedListener> customFormatListeners =
                new LinkedHashMap<>();
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.context = context;
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeListener = listener;
            return this;
        }

        public Builder forAdManagerAdView(OnAdManagerAdViewLoadedListener listener, AdSize... adSizes) {
            if (adSizes == null || adSizes.length == 0) {
                throw new IllegalArgumentException("The supported ad sizes must contain at least one valid ad size.");
            }
            bannerListener = listener;
            bannerSizes = adSizes;
            return this;
        }

        /** The placeholder has no clickable assets, so the click listener is never called. */
        public Builder forCustomFormatAd(String customFormatId,
                                         NativeCustomFormatAd.OnCustomFormatAdLoadedListener listener,
                                         NativeCustomFormatAd.OnCustomClickListener clickListener) {
            customFormatListeners.put(customFormatId, listener);
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** The placeholder has no AdChoices icon and no mute option, so the options change nothing. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
