/*
 * Long-press handler that opens a CountdownPicker. A non-zero holder time is passed as both of its
 * values; a time of 0 uses d_2.c and 0 instead. The timer table is invalidated after either picker
 * is shown.
 */
package app.stopwatch.ui;

import android.view.View;

import app.stopwatch.state.ElapsedHolder;
import com.braretia.stopwatch.StopWatchActivity;

public final class ResetOnLongClickListener implements View.OnLongClickListener {
    public final StopWatchActivity activity;
    public final ElapsedHolder holder;

    public ResetOnLongClickListener(StopWatchActivity stopWatchActivity, ElapsedHolder elapsedHolder) {
        this.activity = stopWatchActivity;
        this.holder = elapsedHolder;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        int i = StopWatchActivity.defaultMode;
        StopWatchActivity stopWatchActivity = this.activity;
        stopWatchActivity.getClass();
        long time = this.holder.time;
        if (time == 0) {
            new CountdownPicker(com.bumptech.glide.d_2.c, 0L).createDialog(stopWatchActivity, stopWatchActivity.colorScheme).show();
        } else {
            new CountdownPicker(time, time).createDialog(stopWatchActivity, stopWatchActivity.colorScheme).show();
        }
        stopWatchActivity.timerTable.invalidate();
        // Returning true marks the long press as handled, so Android does not also deliver a click
        // for the same touch.
        return true;
    }
}
