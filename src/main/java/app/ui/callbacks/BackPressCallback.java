/*
 * Handles the system back action in one of two ways, chosen by type: starting an AnimatorSet or
 * closing a WorkoutActivity.
 */
package app.ui.callbacks;

import android.animation.AnimatorSet;

import androidx.activity.OnBackPressedCallback;

import com.braretia.stopwatch.workout.WorkoutActivity;

public final class BackPressCallback extends OnBackPressedCallback {
    public final int type;
    public final Object target;

    public BackPressCallback(Object target, int type) {
        // Enabled from creation, so it intercepts back as soon as it is registered.
        super(true);
        this.type = type;
        this.target = target;
    }

    @Override
    public void handleOnBackPressed() {
        switch (type) {
            case 0: ((AnimatorSet)target).start(); break;
            default:
                WorkoutActivity self = (WorkoutActivity)target;
                // A finished workout closes at once; otherwise the activity is asked to confirm
                // quitting.
                if (self.isWorkoutDone)
                    self.finish();
                else
                    self.confirmQuit();
        };
    }
}
