package switches;

import android.widget.CompoundButton;

import com.braretia.stopwatch.StopWatchActivity;

/**
 * The preparation-time switch of the workout tab: the total shown changes with it.
 */
public final class PrepTimeSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final StopWatchActivity activity;
    public final int kind;

    public PrepTimeSwitchListener(StopWatchActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        activity.updateWorkoutSummary();
    }
}
