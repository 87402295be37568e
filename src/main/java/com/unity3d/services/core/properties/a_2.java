/*
 * Runs a retry after a failed interstitial load. It picks the callback class by kind, takes that
 * callback's ad controller, and asks it to load an interstitial again. Kinds other than 19 and 20
 * fall to the PubMatic cast.
 */
package com.unity3d.services.core.properties;

import android.app.Activity;

import ads2.AdController;
import ads2.AdManagerInterstitialLoadCallback;
import ads2.AdMobInterstitialLoadCallback;
import ads2.PubMaticInterstitialListener;
import adrequests.AdRequestFactory;

/**
 * Retries an interstitial load after a failure: kind 19 for AdMob, 20 for Ad Manager, 21 for
 * PubMatic.
 */
public final class a_2 implements Runnable {
    public final Object loader;
    public final Activity activity;
    public final AdRequestFactory listener;
    public final int kind;

    public a_2(Object loader, Activity activity, AdRequestFactory listener, int kind) {
        this.loader = loader;
        this.activity = activity;
        this.listener = listener;
        this.kind = kind;
    }

    @Override
    public final void run() {
        AdController manager;
        switch (kind) {
            case 19:
                manager = ((AdMobInterstitialLoadCallback) loader).manager;
                break;
            case 20:
                manager = ((AdManagerInterstitialLoadCallback) loader).manager;
                break;
            default:
                manager = ((PubMaticInterstitialListener) loader).manager;
        }
        // The retry reuses the first attempt's activity and listener, so its result goes to the
        // same listener.
        manager.loadInterstitialAd(activity, listener);
    }
}
