package config;

import android.app.Activity;

import com.braretia.stopwatch.StopWatchActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

import ads2.AdController;
import app.rating.RatingHelper;

/**
 * The remote-config keys of the app and where their values go: the ad rules of AdController, the
 * experiment id of the analytics and the rules of the rating prompt. A key the config does not
 * serve keeps the value the code gives it.
 */
public final class RemoteConfigHelper {
    public final Activity activity;

    public RemoteConfigHelper(Activity activity) {
        this.activity = activity;
        if (activity instanceof StopWatchActivity) ((StopWatchActivity) activity).ratingHelper = new RatingHelper(activity);
    }

    /** Puts the served ad values into AdController's statics. */
    public static void applyAdValues(FirebaseRemoteConfig config) {
        HashMap<String, Object> defaults = new HashMap<>();
        defaults.put("monetizationSwitch", AdController.monetizationSwitch);
        defaults.put("strategy", AdController.strategy);
        defaults.put("b_hourAmount", AdController.bHourAmount);
        defaults.put("b_dailyAmount", AdController.bDailyAmount);
        defaults.put("b_resetNumber", AdController.bResetNumber);
        defaults.put("b_timebetween", AdController.interstitialTimeBetween);
        defaults.put("c_sinceStart", AdController.cSinceStartSeconds);
        defaults.put("c_min_lifetime", AdController.cMinLifetime);
        config.setDefaultsAsync(defaults);
        // The defaults may not be applied yet, so a key the config does not serve keeps the
        // code's value here.
        AdController.monetizationSwitch = stringOr(config, "monetizationSwitch", AdController.monetizationSwitch);
        AdController.strategy = stringOr(config, "strategy", AdController.strategy);
        AdController.bHourAmount = longOr(config, "b_hourAmount", AdController.bHourAmount);
        AdController.bDailyAmount = longOr(config, "b_dailyAmount", AdController.bDailyAmount);
        AdController.bResetNumber = longOr(config, "b_resetNumber", AdController.bResetNumber);
        AdController.interstitialTimeBetween = longOr(config, "b_timebetween", AdController.interstitialTimeBetween);
        AdController.cSinceStartSeconds = longOr(config, "c_sinceStart", AdController.cSinceStartSeconds);
        AdController.cMinLifetime = longOr(config, "c_min_lifetime", AdController.cMinLifetime);
    }

    /** Stores the experiment id for the analytics and sets the rules of the rating prompt. */
    public final void applyAppValues(FirebaseRemoteConfig config) {
        HashMap<String, Object> defaults = new HashMap<>();
        RatingHelper rating = ((StopWatchActivity) activity).ratingHelper;
        defaults.put("experiment_id", activity.getSharedPreferences("FirebaseAnalyticsPrefs", 0).getLong("experiment_id", 0L));
        defaults.put("minUsageCount", (long) rating.minUsageCount);
        defaults.put("daysBetweenPrompts", rating.daysBetweenPrompts);
        defaults.put("maxPromptAttempts", (long) rating.maxPromptAttempts);
        defaults.put("promptMode", (long) rating.promptMode);
        config.setDefaultsAsync(defaults);
        activity.getSharedPreferences("FirebaseAnalyticsPrefs", 0).edit()
                .putLong("experiment_id", longOr(config, "experiment_id", (Long) defaults.get("experiment_id"))).apply();
        rating.minUsageCount = (int) longOr(config, "minUsageCount", rating.minUsageCount);
        rating.daysBetweenPrompts = longOr(config, "daysBetweenPrompts", rating.daysBetweenPrompts);
        rating.maxPromptAttempts = (int) longOr(config, "maxPromptAttempts", rating.maxPromptAttempts);
        rating.promptMode = (int) longOr(config, "promptMode", rating.promptMode);
    }

    private static String stringOr(FirebaseRemoteConfig config, String key, String fallback) {
        String value = config.getString(key);
        return value.isEmpty() ? fallback : value;
    }

    private static long longOr(FirebaseRemoteConfig config, String key, long fallback) {
        try {
            return Long.parseLong(config.getString(key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
