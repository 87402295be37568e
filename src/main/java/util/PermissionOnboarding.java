package util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.ActivityCompat;

/**
 * Asks once for the permission to post notifications (the timer's alarm and the running
 * stopwatch need it from API 33 on).
 */
public final class PermissionOnboarding {
    public static void show(Activity activity, Context context, SharedPreferences prefs) {
        prefs.edit().putBoolean("pref_is_permission_asked", true).apply();
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
    }
}
