/*
 * Routes taps on the workout screen's controls by kind. Kind 0 toggles between running and paused,
 * kinds 1 and 2 send next and previous actions, kind 3 asks to quit, and any other kind toggles
 * voice mode. Playback taps are logged with the screen orientation and sent to the foreground
 * service as named actions.
 */
package ui.workout;

import android.content.Intent;
import android.view.View;

import com.braretia.stopwatch.workout.WorkoutActivity;
import com.braretia.stopwatch.workout.WorkoutForegroundService;
import analytics.AnalyticsHelper;

public final class WorkoutClickListener implements View.OnClickListener {
    public final int kind;
    public final WorkoutActivity activity;

    public WorkoutClickListener(WorkoutActivity workoutActivity, int i) {
        this.kind = i;
        this.activity = workoutActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.kind;
        WorkoutActivity workoutActivity = this.activity;
        switch (i) {
            case 0:
                // A finished workout restarts the service and then requests its state. The paused
                // and running checks apply only when the workout is not done.
                if (workoutActivity.isWorkoutDone) {
                    AnalyticsHelper.logAction(workoutActivity, "Resume", "workout", workoutActivity.getOrientationName());
                    workoutActivity.startWorkoutService(true);
                    workoutActivity.sendServiceAction("ACTION_REQUEST_STATE");
                    return;
                } else if (workoutActivity.isPaused) {
                    AnalyticsHelper.logAction(workoutActivity, "Resume", "workout", workoutActivity.getOrientationName());
                    workoutActivity.sendServiceAction("ACTION_RESUME");
                    return;
                } else {
                    // Pausing is logged under the label "Stop".
                    AnalyticsHelper.logAction(workoutActivity, "Stop", "workout", workoutActivity.getOrientationName());
                    workoutActivity.sendServiceAction("ACTION_PAUSE");
                    return;
                }
            case 1: {
                int state = WorkoutActivity.sharedState;
                AnalyticsHelper.logAction(workoutActivity, "next", "workout", workoutActivity.getOrientationName());
                workoutActivity.sendServiceAction("ACTION_NEXT");
                return;
            }
            case 2: {
                int state = WorkoutActivity.sharedState;
                AnalyticsHelper.logAction(workoutActivity, "prev", "workout", workoutActivity.getOrientationName());
                workoutActivity.sendServiceAction("ACTION_PREV");
                return;
            }
            case 3: {
                int state = WorkoutActivity.sharedState;
                // Hands off to confirmQuit; nothing is sent to the service here.
                workoutActivity.confirmQuit();
                return;
            }
            default:
                // Any voiceState other than 1 becomes 1, and 1 becomes 0.
                workoutActivity.voiceState = workoutActivity.voiceState == 1 ? 0 : 1;
                // The state and icon change before the service is told, so they stand even if
                // startService throws and the exception is swallowed.
                workoutActivity.updateVoiceIcon();
                Intent intent = new Intent(workoutActivity, WorkoutForegroundService.class);
                intent.setAction("ACTION_SET_VOICE_MODE");
                intent.putExtra("extra_voice_mode", workoutActivity.voiceState);
                try {
                    workoutActivity.startService(intent);
                    return;
                } catch (Throwable unused) {
                    return;
                }
        }
    }
}
