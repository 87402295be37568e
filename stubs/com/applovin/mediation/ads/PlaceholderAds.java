// Stand-in for AppLovin MAX (not served by the registry here): the placeholder fill shared by the banner and the interstitial.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

final class PlaceholderAds {
    private PlaceholderAds() {
    }

    /** No ad fills while the system property stubs.ads.fill is "none"; it is read at each load. */
    static boolean noFill() {
        return "none".equals(System.getProperty("stubs.ads.fill"));
    }

    /** The placeholder creative: the word "Ad", centred. */
    static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /**
     * Covers the activity with a full-screen "Ad" and a "Close" button. Close removes the cover,
     * then runs onClose.
     */
    static void showOverlay(Activity activity, Runnable onClose) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.WHITE);
        // Touches stop at the cover instead of reaching the screen below it.
        overlay.setClickable(true);
        overlay.addView(label(activity), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            decor.removeView(overlay);
            onClose.run();
        });
        overlay.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        decor.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A placeholder ad: it comes from no network and earns nothing. */
    static final class Ad implements MaxAd {
        private final String adUnitId;

        Ad(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            return "Placeholder";
        }

        @Override
        public double getRevenue() {
            return 0;
        }
    }

    static final class Error implements MaxError {
        private final int code;
        private final String message;

        Error(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public int getCode() {
            return code;
        }

        @Override
        public String getMessage() {
            return message;
        }

        @Override
        public String toString() {
            return "MaxError(" + code + ", " + message + ")";
        }
    }
}
