// Stand-in for Google Mobile Ads (not served by the registry here): the fill switch and main-looper delivery shared by every stand-in ad.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.function.Supplier;

/**
 * Every stand-in ad load answers on the main looper, never at once, so under Robolectric it runs
 * when the main looper idles.
 *
 * <p>The Java system property {@code stubs.ads.fill} decides the answer. Unset (or any other
 * value) fills every request with a placeholder ad; {@code none} makes every load fail with no
 * fill: a {@link LoadAdError} with code {@link AdRequest#ERROR_CODE_NO_FILL} (3) and the message
 * "No fill.". The property is read when a load is requested, so a test can flip it between loads:
 * {@code System.setProperty("stubs.ads.fill", "none")}.
 *
 * <p>A placeholder ad that shows reports one paid event of 1000 micros USD.
 */
public final class StubAdConfig {
    public static final String FILL_PROPERTY = "stubs.ads.fill";

    static final String TAG = "Ads";
    static final String DOMAIN = "com.google.android.gms.ads";

    private StubAdConfig() {
    }

    /** False when the fill property is "none". */
    static boolean fills() {
        return !"none".equals(System.getProperty(FILL_PROPERTY));
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", DOMAIN);
    }

    static AdValue paidValue() {
        return new AdValue(1000L, "USD");
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Answers a full-screen ad load: the callback gets a new ad from newAd, or no fill when the
     * fill property says so.
     */
    public static <AdT> void deliver(String adUnitId, AdRequest request, AdLoadCallback<AdT> callback,
                                     Supplier<AdT> newAd) {
        boolean fill = fills();
        Log.d(TAG, (fill ? "Placeholder ad for " : "No fill for ") + adUnitId + ", request " + request);
        post(() -> {
            if (fill) {
                callback.onAdLoaded(newAd.get());
            } else {
                callback.onAdFailedToLoad(noFill());
            }
        });
    }
}
