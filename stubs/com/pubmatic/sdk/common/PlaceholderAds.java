// Stand-in for PubMatic OpenWrap (not served by the registry here): the placeholder fill shared by the banner and the interstitial.
package com.pubmatic.sdk.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlaceholderAds {
    private PlaceholderAds() {
    }

    /** No ad fills while the system property stubs.ads.fill is "none"; it is read at each load. */
    public static boolean noFill() {
        return "none".equals(System.getProperty("stubs.ads.fill"));
    }

    /** The placeholder creative: the word "Ad", centred. */
    public static TextView label(Context context) {
        TextView label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        return label;
    }

    /**
     * Covers the activity with a full-screen "Ad" and a "Close" button. Close removes the cover,
     * then runs onClose.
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
}
