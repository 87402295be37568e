package util;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;
import android.view.Surface;
import android.view.Window;
import android.view.WindowManager;

/**
 * Orientation facts of the device and the window colour of a screen.
 */
public final class OrientationHelper {
    /** Colours the status and navigation bars with the screen's background. */
    public static void setWindowColor(Window window, int color) {
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }

    /** True when the device's natural (rotation 0) orientation is portrait, as on phones. */
    public static boolean isPortraitDevice(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        boolean turned = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        return landscape == turned;
    }

    /** True when the user lets the screen rotate by itself (auto-rotate on). */
    public static boolean isLandscapeAllowed(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1;
    }

    public static String getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape" : "portrait";
    }
}
