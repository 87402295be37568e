package analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Locale;

/**
 * The app's analytics events: user actions, screen lifetimes, rating prompts and ad revenue, each
 * tagged with the experiment the user is in.
 */
public final class AnalyticsHelper {
    public static FirebaseAnalytics analytics;
    /** Written by the remote config (FirebaseAnalyticsPrefs "experiment_id"); 0 when none. */
    public static long experimentId;
    static final HashMap<String, Long> starts = new HashMap<>();

    public static void init(Context context) {
        if (analytics == null) analytics = FirebaseAnalytics.getInstance(context.getApplicationContext());
        experimentId = context.getSharedPreferences("FirebaseAnalyticsPrefs", 0).getLong("experiment_id", 0L);
    }

    static void log(Context context, String event, Bundle params) {
        init(context);
        if (experimentId != 0L) params.putLong("experiment_id", experimentId);
        analytics.logEvent(event.trim().toLowerCase(Locale.US).replace(' ', '_'), params);
    }

    /** A user action, e.g. "Start" of type "stopwatch" in "portrait". */
    public static void logAction(Context context, String action, String type, String orientation) {
        Bundle params = new Bundle();
        params.putString("type", type);
        params.putString("orientation", orientation);
        log(context, action, params);
    }

    /** Marks the start of a span (e.g. "ResumePause") of one screen instance. */
    public static void logStart(Context context, String name, String instanceId) {
        starts.put(name + instanceId, SystemClock.elapsedRealtime());
    }

    /** Ends the span begun by logStart and logs its length in seconds. */
    public static void logEnd(Context context, String name, String instanceId, String orientation) {
        Long start = starts.remove(name + instanceId);
        if (start == null) return;
        Bundle params = new Bundle();
        params.putLong("seconds", (SystemClock.elapsedRealtime() - start) / 1000L);
        params.putString("orientation", orientation);
        log(context, name, params);
    }

    /** Mode 1 is the app's own rating dialog, 2 the store's in-app review. */
    public static void logRatingPrompt(Context context, int mode) {
        Bundle params = new Bundle();
        params.putInt("mode", mode);
        log(context, "rating_prompt", params);
    }

    /** The revenue of one ad impression, in micros of the currency. */
    public static void report(Activity activity, Long micros, String currency, String adUnit, String network, String placement) {
        Bundle params = new Bundle();
        params.putDouble("value", micros / 1_000_000d);
        params.putString("currency", currency);
        params.putString("ad_unit_name", adUnit);
        params.putString("ad_source", network);
        params.putString("placement", placement);
        log(activity, "ad_impression", params);
    }
}
