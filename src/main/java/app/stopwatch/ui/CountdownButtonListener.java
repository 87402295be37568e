/*
 * Handles the confirm button of the countdown dialog. It turns the three wheel selections into
 * milliseconds, starts a countdown on the activity when the total is positive, and closes the
 * dialog in every case.
 */
package app.stopwatch.ui;

import android.app.Dialog;
import android.view.View;

import com.braretia.stopwatch.StopWatchActivity;
import webmessage.StopWatchState;

public final class CountdownButtonListener implements View.OnClickListener {
    public final CountdownPicker picker;
    public final StopWatchActivity activity;
    public final Dialog dialog;

    public CountdownButtonListener(CountdownPicker picker, StopWatchActivity activity, Dialog dialog) {
        this.picker = picker;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        CountdownPicker p = picker;
        int hours = p.wheelPicker.getSelectedIndex(0);
        int minutes = p.wheelPicker.getSelectedIndex(1);
        int seconds = p.wheelPicker.getSelectedIndex(2);
        // Worked example: 1 h 2 min 3 s gives 3000 + 120000 + 3600000 = 3723000 ms; the long
        // literals keep each product in long arithmetic.
        long total = seconds * 1000L + (minutes * 60000L + hours * 3600000L);
        // If all three wheels are at zero, the current timer is left untouched and the dialog just
        // closes.
        if (total > 0) {
            activity.resetTimer(false);
            StopWatchState.setCountdown(total, p.offset);
            StopWatchActivity a = activity;
            a.isDisplayFrozen = false;
            a.refreshDisplay(true);
            a.updateButtons(Boolean.FALSE);
            a.showTimer();
            a.invalidateOptionsMenu();
        }
        // Dismissing also triggers StopWatchDismissListener, which clears isDisplayFrozen even
        // when no countdown was set.
        dialog.dismiss();
    }
}
