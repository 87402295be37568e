/*
 * A Handler on the service's looper that acts only on message 0 and ignores every other message.
 * For that message it reloads the saved stopwatch and timer state, stamps the service's last
 * update time and rebuilds the ongoing notification.
 */
package com.google.android.exoplayer2.mediacodec;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.braretia.stopwatch.timer.UpdateTimerService;

import app.stopwatch.state.StopwatchPrefs;

/**
 * Refreshes the ongoing stopwatch / timer notification when its scheduled message 0 comes due.
 */
public final class c_2 extends Handler {
    public final UpdateTimerService service;
    public final int kind;

    public c_2(UpdateTimerService service, Looper looper, int kind) {
        super(looper);
        this.service = service;
        this.kind = kind;
    }

    @Override
    public final void handleMessage(Message message) {
        if (message.what != 0) return;
        StopwatchPrefs.restoreState(service, false);
        // The stamp uses elapsedRealtime, which keeps counting through deep sleep and does not
        // change when the wall clock is set.
        service.lastUpdateTime = SystemClock.elapsedRealtime();
        service.showChronometerNotification(service);
    }
}
