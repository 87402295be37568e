/*
 * One BroadcastReceiver class serves several registrations. The target object is cast by kind, and
 * onReceive updates that object from the broadcast. Any kind other than 3, 4 or 5 falls to the
 * default branch, which treats target as the workout service.
 */
package com.google.android.exoplayer2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StopWatchActivity;
import com.braretia.stopwatch.timer.UpdateTimerService;
import com.braretia.stopwatch.workout.WorkoutActivity;
import com.braretia.stopwatch.workout.WorkoutForegroundService;

import app.stopwatch.state.StopwatchPrefs;

/**
 * The receivers the app registers at runtime; kind picks the target: 3 the main screen
 * (STOP_TIMER), 4 the notification service (STOP_UPDATE_NOTIFICATION), 5 the workout screen
 * (ACTION_STATE), 6 the workout service (headset and audio-output changes).
 */
public final class s1_2 extends BroadcastReceiver {
    public final Object target;
    public final int kind;

    public s1_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 3: {
                // The watch was stopped from the notification: show the saved, stopped state.
                StopWatchActivity activity = (StopWatchActivity) target;
                // The state is restored before the refresh, so the display and buttons use the
                // state saved when the watch stopped, not the screen's in-memory copy.
                StopwatchPrefs.restoreState(activity, false);
                activity.isUpdating = false;
                activity.refreshDisplay(false);
                activity.updateButtons(false);
                return;
            }
            case 4: {
                UpdateTimerService service = (UpdateTimerService) target;
                // Queued message 0 is dropped first, so a scheduled refresh cannot run after the
                // notification is removed. Then stopForeground(true) removes the notification and
                // the service stops itself.
                service.handler.removeMessages(0);
                service.stopForeground(true);
                service.stopSelf();
                return;
            }
            case 5: {
                WorkoutActivity activity = (WorkoutActivity) target;
                activity.roundText.setText(intent.getStringExtra("state_stage_text"));
                activity.timerText.setText(intent.getStringExtra("state_timer_text"));
                activity.timeText.setText(intent.getStringExtra("state_remaining_text"));
                // Missing extras default to not paused, not done, no previous or next step, and
                // voice mode 0.
                activity.isPaused = intent.getBooleanExtra("state_is_paused", false);
                activity.isWorkoutDone = intent.getBooleanExtra("state_is_done", false);
                // The start icon shows whenever the workout is paused or finished, and the pause
                // icon shows only while it runs.
                activity.pauseIcon.setImageResource(activity.isPaused || activity.isWorkoutDone ? R.drawable.ic_start : R.drawable.ic_pause);
                activity.backwardCard.setEnabled(intent.getBooleanExtra("state_can_prev", false));
                activity.forwardCard.setEnabled(intent.getBooleanExtra("state_can_next", false));
                activity.voiceState = intent.getIntExtra("state_voice_mode", 0);
                activity.updateVoiceIcon();
                String warning = intent.getStringExtra("state_voice_warning");
                // Here label holds the last warning received, so a toast appears only for a new
                // warning text while voice mode is 0. The label is stored even when it is null, so
                // a warning that clears and comes back is shown again.
                if (warning != null && activity.voiceState == 0 && !warning.equals(activity.label)) {
                    Toast.makeText(activity, warning, Toast.LENGTH_SHORT).show();
                }
                activity.label = warning;
                return;
            }
            default:
                // A headset or speaker came or went: refresh the volume warning.
                ((WorkoutForegroundService) target).updateNotification();
        }
    }
}
