// Stand-in for Google Mobile Ads (not served by the registry here): the fill switch, main-looper delivery and placeholder views shared by every stand-in ad (AppLovin's, PubMatic's and Vungle's too).
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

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
 * <p>A placeholder ad that shows reports one paid event of 1000 micros USD, an estimate.
 */
public final class StubAdConfig {
    public static final String FILL_PROPERTY = "stubs.ads.fill";

    static final String TAG = "Ads";
    public static final String DOMAIN = "com.google.android.gms.ads";

    private StubAdConfig() {
    }

    /** False when the fill property is "none". */
    public static boolean fills() {
        return !"none".equals(System.getProperty(FILL_PROPERTY));
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", DOMAIN);
    }

    public static AdValue paidValue() {
        return new AdValue(1000L, "USD", 1);
    }

    public static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The placeholder creative: the word "Ad", centred. */
    public static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /** A banner load: on the handler the view empties, then shows the label unless there is no fill. */
    public static void fillBanner(Handler handler, ViewGroup banner, String adUnitId) {
        boolean fill = fills();
        handler.post(() -> {
            banner.removeAllViews();
            if (!fill) {
                Log.d(TAG, "No fill for " + adUnitId);
                return;
            }
            banner.addView(label(banner.getContext()), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        });
    }

    /**
     * Covers the activity with a full-screen "Ad" and a "Close" button (id android.R.id.closeButton).
     * Close removes the cover, then runs onClose.
     */
    public static void showOverlay(Activity activity, Runnable onClose) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.WHITE);
        // Touches stop at the cover instead of reaching the screen below it.
        overlay.setClickable(true);
        overlay.addView(label(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setId(android.R.id.closeButton);
        close.setText("Close");
        close.setOnClickListener(v -> {
            if (overlay.getParent() == null) {
                return;
            }
            decor.removeView(overlay);
            onClose.run();
        });
        overlay.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        decor.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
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
