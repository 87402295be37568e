/*
 * Wraps the legacy Google interstitial ad so the caller's Listener receives its events. load
 * creates the ad for the given activity and unit id, attaches an AdListener that forwards each
 * event, then requests an ad. show displays the ad only once it has loaded, and destroy detaches
 * the listener and drops the ad. hasValidDependencies uses reflection to report whether the legacy
 * API is available. Every call into the ads library sits inside a catch of Throwable, so missing
 * classes or runtime errors are absorbed or reported as a failed load.
 */
package com.tappx.internal.sdk.android.mediation.google;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.lang.reflect.Method;

/**
 * Interstitial loader for the legacy Google Play Services ads API.
 */
public class GoogleInsterstitialLegacyLoaderImpl implements GoogleInterstitialLoader {

    private final static boolean VERBOSE_MODE = false;

    private InterstitialAd googleInterstitialAd;

    GoogleInterstitialLoader.Listener mListener;

    public static boolean hasValidDependencies() {

        boolean hasLegacyMethodLoad = false;
        try {
            // The legacy API is present only if InterstitialAd still exposes loadAd(AdRequest)
            Method method = InterstitialAd.class.getMethod("loadAd", AdRequest.class);
            // getMethod throws instead of returning null when the method is absent, so reaching
            // this line means it exists. The catch covers that case and a missing class, leaving
            // the result false.
            hasLegacyMethodLoad = (method != null);
        } catch (Throwable t) {
        }

        return hasLegacyMethodLoad;
    }
    @Override
    public void destroy() {
        mListener = null;
        try {
            // Clearing the ad's listener stops further callbacks into this loader after destroy.
            if(this.googleInterstitialAd!=null)
                this.googleInterstitialAd.setAdListener(null);
            this.googleInterstitialAd = null;
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void load(Activity activity, final String adUnitId, final GoogleInterstitialLoader.Listener listener) {
        this.mListener = listener;

        try {

            googleInterstitialAd  = new InterstitialAd(activity);
            googleInterstitialAd.setAdUnitId(adUnitId);
            // The callbacks use the listener argument captured here, not mListener. Opened is
            // reported as an impression and leaving the application as a click.
            googleInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    listener.onInterstitialLoaded(GoogleInsterstitialLegacyLoaderImpl.this);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    listener.onInterstitialFailed(GoogleInsterstitialLegacyLoaderImpl.this);
                }

                @Override
                public void onAdOpened() {
                    listener.onInterstitialImpression(GoogleInsterstitialLegacyLoaderImpl.this);
                }


                @Override
                public void onAdLeftApplication() {
                    listener.onInterstitialClicked(GoogleInsterstitialLegacyLoaderImpl.this);
                }

                @Override
                public void onAdClosed() {
                    listener.onInterstitialClosed(GoogleInsterstitialLegacyLoaderImpl.this);
                }

            });

            final AdRequest request = new AdRequest.Builder().build();
            googleInterstitialAd.loadAd(request);

        } catch (Throwable t) {
            // Any failure while building or loading the ad is reported through the same
            // failed-load callback as onAdFailedToLoad.
            listener.onInterstitialFailed(this);
        }
    }

    @Override
    public void show() {
        try {
            // Calling show before onAdLoaded, or after destroy, does nothing.
            if (googleInterstitialAd != null && googleInterstitialAd.isLoaded()) {
                googleInterstitialAd.show();
            }
        } catch (Throwable ignored) {
        }
    }
}
