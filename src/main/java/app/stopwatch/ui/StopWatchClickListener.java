/*
 * Handles taps on the stopwatch screen, with action choosing among fourteen numbered cases and a
 * default. The cases switch modes, adjust the workout plan stored in the view model's preferences,
 * and open countdown pickers. Others launch the workout, open the big view, and start, stop, lap
 * or reset. Every plan edit writes the new value with apply() and then calls updateWorkoutSummary,
 * so the screen shows it.
 */
package app.stopwatch.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import analytics.AnalyticsHelper;
import app.stopwatch.state.StopwatchPrefs;
import com.safedk.android.utils.Logger;
import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StopWatchActivity;
import com.braretia.stopwatch.workout.WorkoutActivity;

public final class StopWatchClickListener implements View.OnClickListener {
    public final StopWatchActivity activity;
    public final int action;

    public StopWatchClickListener(StopWatchActivity activity, final int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Logs a fixed debug line, then starts the intent; a null intent is dropped.
     */
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Actions 0 and 1 show modes 2 and 3, and the default case shows mode 1, each with
                // false as the second argument.
                activity.showMode(2, false);
                break;
            case 1:
                activity.showMode(3, false);
                break;
            case 2:
                // Rounds stay within 1 to 99. At 99 an increment only shows a toast, and case 3
                // does the same at 1.
                if (activity.workoutViewModel.sets() < 99) {
                    activity.workoutViewModel.prefs.edit().putInt("key_sets", activity.workoutViewModel.sets() + 1).apply();
                    activity.updateWorkoutSummary();
                } else {
                    Toast.makeText(activity, "Maximum rounds is 99", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                if (activity.workoutViewModel.sets() > 1) {
                    activity.workoutViewModel.prefs.edit().putInt("key_sets", activity.workoutViewModel.sets() - 1).apply();
                    activity.updateWorkoutSummary();
                } else {
                    Toast.makeText(activity, "Minimum rounds is 1", Toast.LENGTH_SHORT).show();
                }
                break;
            case 4:
                // Work and rest move in 5-second steps and are clamped at zero, so 3 seconds minus
                // 5 stores 0, not -2.
                activity.workoutViewModel.prefs.edit().putInt("key_work", Math.max(0, activity.workoutViewModel.workSeconds() + 5)).apply();
                activity.updateWorkoutSummary();
                break;
            case 5:
                activity.workoutViewModel.prefs.edit().putInt("key_work", Math.max(0, activity.workoutViewModel.workSeconds() - 5)).apply();
                activity.updateWorkoutSummary();
                break;
            case 6:
                activity.workoutViewModel.prefs.edit().putInt("key_rest", Math.max(0, activity.workoutViewModel.restSeconds() + 5)).apply();
                activity.updateWorkoutSummary();
                break;
            case 7:
                activity.workoutViewModel.prefs.edit().putInt("key_rest", Math.max(0, activity.workoutViewModel.restSeconds() - 5)).apply();
                activity.updateWorkoutSummary();
                break;
            case 8:
                // The picker starts at the current work time with callback mode 1; the rest picker
                // below uses mode 2.
                new CountdownDialogBuilder(activity.workoutViewModel.workSeconds(), new ProStatusCallback(activity, 1)).createDialog(activity, activity.colorScheme).show();
                break;
            case 9:
                // With a single round there is no rest between rounds, so the rest picker is
                // refused.
                if (activity.workoutViewModel.sets() == 1) {
                    Toast.makeText(activity, "Rest is not required for single round", Toast.LENGTH_SHORT).show();
                } else {
                    new CountdownDialogBuilder(activity.workoutViewModel.restSeconds(), new ProStatusCallback(activity, 2)).createDialog(activity, activity.colorScheme).show();
                }
                break;
            case 10:
                // A workout needs work time above zero; rounds, times and premium status travel to
                // it as extras.
                if (activity.workoutViewModel.workSeconds() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.label_work_time_must_be_greater_than_zero), Toast.LENGTH_SHORT).show();
                } else {
                    AnalyticsHelper.logAction(activity, "start workout", "workout", activity.orientationName());
                    Intent intent = new Intent(activity, WorkoutActivity.class);
                    intent.putExtra("sets", activity.workoutViewModel.sets());
                    intent.putExtra("workSeconds", activity.workoutViewModel.workSeconds());
                    intent.putExtra("restSeconds", activity.workoutViewModel.restSeconds());
                    intent.putExtra("hasPro", activity.isPremium);
                    // The prep extra is added only when the switch is on, and it is fixed at 3
                    // seconds.
                    if (activity.prepTimeSwitch.isChecked()) {
                        intent.putExtra("prepSeconds", 3);
                    }
                    startActivityLogged(activity, intent);
                }
                break;
            case 11:
                // State is saved before the big view opens, and then this activity finishes.
                StopwatchPrefs.saveState(activity, true, true);
                activity.openBigActivity(activity.workoutViewModel.selectedMode());
                activity.finish();
                break;
            case 12:
                activity.splitCard.setVisibility(View.VISIBLE);
                // The split card is shown first, then start/stop toggles at the current time from
                // StopwatchPrefs.now().
                activity.toggleStartStop(StopwatchPrefs.now());
                break;
            case 13:
                activity.lapOrReset();
                break;
            default:
                activity.showMode(1, false);
        }
    }
}
