/*
 * Clears the activity's isDisplayFrozen flag, which CountdownPicker.createDialog sets, whenever
 * the attached dialog is dismissed, however it closes.
 */
package app.stopwatch.ui;

import android.content.DialogInterface;

import com.braretia.stopwatch.StopWatchActivity;

public final class StopWatchDismissListener implements DialogInterface.OnDismissListener {
    public final StopWatchActivity activity;

    public StopWatchDismissListener(StopWatchActivity activity) { this.activity = activity; }

    @Override public final void onDismiss(DialogInterface dialog) {
        activity.isDisplayFrozen = false;
    }
}
