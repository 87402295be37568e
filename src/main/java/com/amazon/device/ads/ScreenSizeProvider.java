/*
 * Returns the default display's full size in dp as "WxH", oriented to match the requested
 * orientation. It writes the real pixel metrics into the caller's DisplayMetrics as a side effect,
 * and it returns null on any exception.
 */
package com.amazon.device.ads;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public abstract class ScreenSizeProvider implements DTBAdInterstitialListener {


    static public String getScreenSize(final DisplayMetrics metrics, String forOrientation) {
        try {
            WindowManager wm = (WindowManager) AppContext.applicationContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            int width;
            int height;

            // getRealMetrics reports the whole display, including areas taken by system bars.
            display.getRealMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            width = DensityUtils.pixelsToDp(width);
            height = DensityUtils.pixelsToDp(height);
            // Any value other than exactly "landscape" counts as portrait. A null orientation
            // throws, so the method returns null.
            final boolean isLandscape = forOrientation.equals("landscape");
            // Swap so that the dimensions match the requested orientation
            if ((isLandscape && width < height) || (!isLandscape && width > height)) {
                // For example, a display measured as 400x800 dp with "landscape" requested becomes
                // "800x400". With "portrait" requested it stays "400x800".
                int tempSwap = width;
                width = height;
                height = tempSwap;
            }
            return String.valueOf(width) + "x" + String.valueOf(height);
        } catch (Exception e) {
            return null;
        }
    }

}
