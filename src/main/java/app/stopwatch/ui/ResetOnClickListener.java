/*
 * Click handler for the reset control that either takes a set-up path or restores the countdown
 * held in an ElapsedHolder. A holder time of 0 selects set-up. Mode 0 clears three static fields
 * on d_2 and calls showTimer. Any other mode opens a CountdownPicker seeded with d_2.c and 0. A
 * non-zero time takes one shared path in both modes: resetTimer(false), then the held time stored
 * as the countdown, the display and buttons refreshed, and the timer table and every arc view
 * redrawn.
 */
package app.stopwatch.ui;

import android.view.View;

import app.stopwatch.state.ElapsedHolder;
import com.braretia.stopwatch.StopWatchActivity;
import webmessage.StopWatchState;

import java.util.Iterator;

import com.braretia.stopwatch.ui.ArcView;

public final class ResetOnClickListener implements View.OnClickListener {
    public final int mode;
    public final StopWatchActivity activity;
    public final ElapsedHolder holder;

    public ResetOnClickListener(StopWatchActivity stopWatchActivity, ElapsedHolder elapsedHolder, int i) {
        this.mode = i;
        this.activity = stopWatchActivity;
        this.holder = elapsedHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        ElapsedHolder elapsedHolder = this.holder;
        StopWatchActivity stopWatchActivity = this.activity;
        switch (this.mode) {
            case 0: {
                int i = StopWatchActivity.defaultMode;
                stopWatchActivity.getClass();
                // A zero time returns early, before resetTimer or setCountdown is reached.
                if (elapsedHolder.time == 0) {
                    com.bumptech.glide.d_2.j = 0L;
                    com.bumptech.glide.d_2.i_2 = 0L;
                    com.bumptech.glide.d_2.h_2 = 0L;
                    stopWatchActivity.showTimer();
                    return;
                }
                stopWatchActivity.resetTimer(false);
                // setCountdown runs after resetTimer, so the held time is the value
                // refreshDisplay(true) shows next.
                StopWatchState.setCountdown(elapsedHolder.time, 0L);
                stopWatchActivity.refreshDisplay(true);
                // Buttons are updated with FALSE after the reset.
                stopWatchActivity.updateButtons(Boolean.FALSE);
                // timerTable and each ArcView are invalidated separately so all of them redraw
                // with the restored state.
                stopWatchActivity.timerTable.invalidate();
                Iterator<ArcView> it = stopWatchActivity.arcViews.iterator();
                while (it.hasNext()) {
                    it.next().invalidate();
                }
                return;
            }
            default: {
                int i = StopWatchActivity.defaultMode;
                stopWatchActivity.getClass();
                if (elapsedHolder.time == 0) {
                    // Modes other than 0 open the picker instead, with d_2.c as its first value
                    // and 0 as its second.
                    new CountdownPicker(com.bumptech.glide.d_2.c, 0L).createDialog(stopWatchActivity, stopWatchActivity.colorScheme).show();
                    return;
                }
                stopWatchActivity.resetTimer(false);
                StopWatchState.setCountdown(elapsedHolder.time, 0L);
                stopWatchActivity.refreshDisplay(true);
                stopWatchActivity.updateButtons(Boolean.FALSE);
                stopWatchActivity.timerTable.invalidate();
                Iterator<ArcView> it = stopWatchActivity.arcViews.iterator();
                while (it.hasNext()) {
                    it.next().invalidate();
                }
                return;
            }
        }
    }
}
