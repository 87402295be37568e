package app.rating;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The rules of the rating prompt (usage before the first prompt, days between prompts, most
 * prompts, own dialog or in-app review) and its record in "rate_prompt_prefs".
 */
public final class RatingHelper {
    public final SharedPreferences prefs;
    /** Resets counted since the screen opened. */
    public int usageCount;
    public int minUsageCount = 3;
    public long daysBetweenPrompts = 10;
    public int maxPromptAttempts = 3;
    /** 2 asks for the store's in-app review, any other value shows the app's own dialog. */
    public int promptMode = 1;

    public RatingHelper(Context context) {
        this.prefs = context.getSharedPreferences("rate_prompt_prefs", Context.MODE_PRIVATE);
    }

    public final void recordPrompt() {
        prefs.edit().putInt("prompt_attempts", prefs.getInt("prompt_attempts", 0) + 1)
                .putLong("last_prompt_time", System.currentTimeMillis()).apply();
    }
}
