/*
 * Dialog button handler that acts on a workout screen by kind. Kind 0 stops the workout service
 * and closes the screen, kind 1 asks the service to resume, and any other kind does nothing.
 */
package ui.workout;

import android.content.DialogInterface;
import android.content.Intent;

import com.braretia.stopwatch.workout.WorkoutActivity;
import com.braretia.stopwatch.workout.WorkoutForegroundService;

/**
 * target must be a WorkoutActivity for kinds 0 and 1. A mismatch throws ClassCastException on
 * click.
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.kind) {
            case 0: {
                Object obj = this.target;
                int state = WorkoutActivity.sharedState;
                WorkoutActivity workoutActivity = (WorkoutActivity) obj;
                workoutActivity.getClass();
                // The service is stopped before finish is called, so it does not keep running
                // after the screen closes.
                workoutActivity.stopService(new Intent(workoutActivity, WorkoutForegroundService.class));
                workoutActivity.finish();
                return;
            }
            case 1: {
                Object obj2 = this.target;
                int state = WorkoutActivity.sharedState;
                ((WorkoutActivity) obj2).sendServiceAction("ACTION_RESUME");
                return;
            }
        }
    }
}
