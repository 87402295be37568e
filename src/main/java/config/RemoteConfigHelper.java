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
        AdController.monetizationSwitch = config.getString("monetizationSwitch");
        AdController.strategy = config.getString("strategy");
        AdController.bHourAmount = config.getLong("b_hourAmount");
        AdController.bDailyAmount = config.getLong("b_dailyAmount");
        AdController.bResetNumber = config.getLong("b_resetNumber");
        AdController.interstitialTimeBetween = config.getLong("b_timebetween");
        AdController.cSinceStartSeconds = config.getLong("c_sinceStart");
        AdController.cMinLifetime = config.getLong("c_min_lifetime");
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
                .putLong("experiment_id", config.getLong("experiment_id")).apply();
        rating.minUsageCount = (int) config.getLong("minUsageCount");
        rating.daysBetweenPrompts = config.getLong("daysBetweenPrompts");
        rating.maxPromptAttempts = (int) config.getLong("maxPromptAttempts");
        rating.promptMode = (int) config.getLong("promptMode");
    }
}
