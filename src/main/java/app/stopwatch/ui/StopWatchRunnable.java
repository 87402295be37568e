/*
 * Runnable whose action code picks one of six jobs on the stopwatch activity. Action 0 decides
 * whether to ask for a rating, showing either the Play in-app review flow or a custom rating
 * dialog. Action 1 hides the overlay view, 2 starts the count alarm, and 3 shows a "screen"
 * interstitial for non-premium users. Action 4 keeps the screen awake and posts the idle runnable
 * while updates run. Any other code starts a showcase tutorial over the premium and go-big views.
 * Each run does one job, reading and changing state kept on the activity and its helpers, such as
 * the rating preferences and the premium flag.
 */
package app.stopwatch.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import app.core.host.ComponentHost;
import app.dispatch.ClickDispatcher;
import app.rating.RatingBarListener;
import app.rating.RatingHelper;
import app.rating.SubmitClickListener;
import analytics.AnalyticsHelper;
import app.showcase.ShowcaseConfig;
import app.showcase.ShowcaseSequence;
import app.stopwatch.state.StopwatchPrefs;

import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.braretia.stopwatch.StopWatchActivity;
import com.google.android.material.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Objects;

public final class StopWatchRunnable implements Runnable {
    public final int action;
    public final StopWatchActivity activity;

    public StopWatchRunnable(StopWatchActivity stopWatchActivity, int i) {
        this.action = i;
        this.activity = stopWatchActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StopWatchActivity stopWatchActivity = this.activity;
        int i = 0;
        switch (this.action) {
            case 0: {
                RatingHelper ratingHelper = stopWatchActivity.ratingHelper;
                Typeface typeface = stopWatchActivity.customTypeface;
                // usageCount rises on every run of action 0 and is compared with minUsageCount
                // below. It is an in-memory field, while the reset only removes the stored
                // usage_count key.
                ratingHelper.usageCount++;
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences prefs = ratingHelper.prefs;
                // A stored value of 0 means the event never happened, which is why the checks
                // below treat values at or below 0 as absent.
                long lastSubmittedTime = prefs.getLong("last_submitted_time", 0L);
                int promptAttempts = prefs.getInt("prompt_attempts", 0);
                long lastPromptTime = prefs.getLong("last_prompt_time", 0L);
                // The rating state starts over 45 days after a submission or after the last allowed prompt
                if (lastSubmittedTime > 0L && currentTimeMillis - lastSubmittedTime >= 3888000000L
                        || promptAttempts >= ratingHelper.maxPromptAttempts && lastPromptTime > 0L
                        && currentTimeMillis - lastPromptTime >= 3888000000L) {
                    // The stored keys and the local copies are cleared together, so the
                    // eligibility check below sees the fresh state in this same run. Example:
                    // after maxPromptAttempts prompts, the last on day 0, by day 45 attempts count
                    // again from 0.
                    prefs.edit().remove("usage_count").remove("prompt_attempts").remove("last_prompt_time")
                            .remove("last_submitted_time").apply();
                    lastSubmittedTime = 0L;
                    lastPromptTime = 0L;
                    promptAttempts = 0;
                }
                // Within 45 days of a submission no prompt is considered; after the reset above
                // lastSubmittedTime is 0 and this passes.
                if (lastSubmittedTime <= 0L || currentTimeMillis - lastSubmittedTime >= 3888000000L) {
                    long lastCrashTime = prefs.getLong("last_crash_time", 0L);
                    // No prompt within 10 days of a crash
                    if (ratingHelper.usageCount >= ratingHelper.minUsageCount
                            && (lastCrashTime <= 0L || currentTimeMillis - lastCrashTime >= 864000000L)
                            && (promptAttempts <= 0 || currentTimeMillis - lastPromptTime >= ratingHelper.daysBetweenPrompts * 86400000L)
                            && promptAttempts < ratingHelper.maxPromptAttempts) {
                        // promptMode 2 uses the Play in-app review flow; any other value shows the
                        // app's own rating dialog.
                        if (ratingHelper.promptMode == 2) {
                            AnalyticsHelper.logRatingPrompt(stopWatchActivity, 2);
                            // The prompt is logged and recorded before the review flow is
                            // requested, whatever that request's outcome.
                            ratingHelper.recordPrompt();
                            Context applicationContext = stopWatchActivity.getApplicationContext();
                            // Falls back to the activity itself when getApplicationContext returns
                            // null.
                            Context context = applicationContext == null ? stopWatchActivity : applicationContext;
                            ReviewManager reviewManager = ReviewManagerFactory.create(context);
                            Task task = reviewManager.requestReviewFlow();
                            // requestReviewFlow completes asynchronously; the completion listener
                            // is given the review manager and the activity.
                            task.addOnCompleteListener(new com.google.android.exoplayer2.trackselection.a_2(16, reviewManager,
                                    stopWatchActivity));
                        } else {
                            AnalyticsHelper.logRatingPrompt(stopWatchActivity, 1);
                            ratingHelper.recordPrompt();
                            ContextThemeWrapper themeWrapper = new ContextThemeWrapper(stopWatchActivity,
                                    R.style.Theme_MaterialComponents_Light_Dialog);
                            AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper);
                            View dialogView = LayoutInflater.from(themeWrapper)
                                    .inflate(com.braretia.stopwatch.R.layout.dialog_rating, null);
                            builder.setView(dialogView);
                            AlertDialog dialog = builder.create();
                            Window window = dialog.getWindow();
                            // requireNonNull throws a NullPointerException if the new dialog has
                            // no window, before the background is set.
                            Objects.requireNonNull(window);
                            // ColorDrawable(0) is fully transparent, so only the inflated layout's
                            // own background shows around the content.
                            window.setBackgroundDrawable(new ColorDrawable(0));
                            dialog.setCancelable(true);
                            TextView titleView = (TextView) dialogView.findViewById(com.braretia.stopwatch.R.id.tvTitle);
                            TextView descriptionView = (TextView) dialogView.findViewById(com.braretia.stopwatch.R.id.tvDes);
                            Button submitButton = (Button) dialogView.findViewById(com.braretia.stopwatch.R.id.btnSubmit);
                            Button dismissButton = (Button) dialogView.findViewById(com.braretia.stopwatch.R.id.btnDismiss);
                            RatingBar ratingBar = (RatingBar) dialogView.findViewById(com.braretia.stopwatch.R.id.ratingBar);
                            TextInputLayout commentLayout = (TextInputLayout) dialogView.findViewById(com.braretia.stopwatch.R.id.tilComment);
                            EditText commentText = (EditText) dialogView.findViewById(com.braretia.stopwatch.R.id.etComment);
                            if (typeface != null) {
                                titleView.setTypeface(typeface);
                                descriptionView.setTypeface(typeface);
                                submitButton.setTypeface(typeface);
                                dismissButton.setTypeface(typeface);
                                // The comment field's typeface goes to its hint, error, helper and
                                // placeholder text.
                                commentLayout.setTypeface(typeface);
                                commentText.setTypeface(typeface);
                            }
                            // The rating bar listener gets the helper, the comment field and its
                            // layout, and the activity. Submit gets the bar, the comment text and
                            // the dialog. All of these are wired before show().
                            ratingBar.setOnRatingBarChangeListener(new RatingBarListener(ratingHelper, commentLayout,
                                    stopWatchActivity, commentText));
                            dismissButton.setOnClickListener(new ClickDispatcher(dialog, 15));
                            submitButton.setOnClickListener(new SubmitClickListener(ratingHelper, ratingBar,
                                    stopWatchActivity, commentText, dialog));
                            dialog.show();
                        }
                    }
                }
                return;
            }
            case 1:
                // 8 is View.GONE, so the overlay also stops taking layout space rather than just
                // turning invisible.
                stopWatchActivity.overlayView.setVisibility(8);
                return;
            case 2: {
                int mode = StopWatchActivity.defaultMode;
                stopWatchActivity.getClass();
                StopWatchActivity.startCountAlarm(stopWatchActivity, true);
                return;
            }
            case 3:
                // No interstitial while interstitialBlocked is set or the user is premium;
                // otherwise the ad controller is asked for one with the "screen" placement.
                if (!stopWatchActivity.interstitialBlocked && !stopWatchActivity.isPremium) {
                    stopWatchActivity.adController.showInterstitial(stopWatchActivity, "screen");
                    return;
                }
                return;
            case 4:
                // Nothing happens unless isUpdating is true. Then 128,
                // WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, is added only when the
                // keep-awake preference reads "running". idleRunnable is posted to the activity's
                // handler whatever that preference says.
                if (stopWatchActivity.isUpdating) {
                    if ("running".equals(StopwatchPrefs.getKeepAwake(stopWatchActivity))) {
                        stopWatchActivity.getWindow().addFlags(128);
                    }
                    stopWatchActivity.handler.post(stopWatchActivity.idleRunnable);
                    return;
                }
                return;
            default: {
                int mode = StopWatchActivity.defaultMode;
                stopWatchActivity.getClass();
                // Any exception while finding the views or building the showcase is caught, so the
                // tutorial is skipped without affecting the activity.
                try {
                    View premiumView = stopWatchActivity.findViewById(com.braretia.stopwatch.R.id.premium);
                    View goBigView = stopWatchActivity.findViewById(com.braretia.stopwatch.R.id.goBig);
                    // Needs the goBig view, plus either a premium view or a premium user;
                    // otherwise no tutorial starts.
                    if ((premiumView != null || stopWatchActivity.isPremium) && goBigView != null) {
                        // AdRecord gets 2 for premium users and 3 otherwise, along with the
                        // one-element counter.
                        if (stopWatchActivity.isPremium) {
                            i = 2;
                        } else {
                            i = 3;
                        }
                        // A one-element array gives AdRecord a mutable int it shares by reference.
                        int[] counter = {0};
                        ShowcaseConfig showcaseConfig = new ShowcaseConfig();
                        showcaseConfig.items = new ArrayList<>();
                        showcaseConfig.sequenceId = -1L;
                        showcaseConfig.backgroundColor = -1;
                        showcaseConfig.textColor = -1;
                        showcaseConfig.dismissStyle = -1;
                        showcaseConfig.yPosition = -1;
                        showcaseConfig.padding = -1;
                        ShowcaseConfig.applyDefaults(stopWatchActivity);
                        showcaseConfig.backgroundColor = stopWatchActivity.getColor(com.braretia.stopwatch.R.color.material_showcase_background);
                        showcaseConfig.items.add(new AdRecord(stopWatchActivity, counter, i));
                        ShowcaseSequence showcaseSequence = new ShowcaseSequence();
                        showcaseSequence.isSequence = false;
                        showcaseSequence.currentIndex = 0;
                        showcaseSequence.context = stopWatchActivity;
                        showcaseSequence.items = new LinkedList<>();
                        showcaseSequence.isSequence = true;
                        ComponentHost componentHost = new ComponentHost(28, false);
                        componentHost.second = stopWatchActivity;
                        componentHost.first = "5";
                        showcaseSequence.target = componentHost;
                        showcaseSequence.config = showcaseConfig;
                        Resources resources = stopWatchActivity.getResources();
                        String premiumTutorial = resources.getString(com.braretia.stopwatch.R.string.tutorial_2);
                        String goBigTutorial = resources.getString(com.braretia.stopwatch.R.string.tutorial_3);
                        String nextLabel = resources.getString(com.braretia.stopwatch.R.string.tutorial_next);
                        // The premium step is added only for non-premium users whose premium view
                        // exists, and it always comes before the go-big step.
                        if (!stopWatchActivity.isPremium && premiumView != null) {
                            showcaseSequence.addShowcase(premiumView, premiumTutorial, nextLabel);
                        }
                        showcaseSequence.addShowcase(goBigView, goBigTutorial, nextLabel);
                        showcaseSequence.start();
                        return;
                    }
                    return;
                } catch (Exception unused) {
                    return;
                }
            }
        }
    }
}
