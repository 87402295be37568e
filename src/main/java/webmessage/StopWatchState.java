package webmessage;

import android.content.Context;

import com.braretia.stopwatch.StopWatchActivity;
import com.bumptech.glide.d_2;

import app.stopwatch.state.StopwatchPrefs;
import app.stopwatch.state.StopwatchState;

/**
 * The timing model the screens read: the stopwatch in StopwatchState, the countdown in d_2. All
 * times are on the clock of StopwatchPrefs.now().
 */
public final class StopWatchState {
    /** True in stopwatch mode, false in timer mode. */
    public static boolean isStopwatchMode = true;

    public static boolean isRunning() {
        return isStopwatchMode ? StopwatchState.running : d_2.f_2;
    }

    public static void setRunning(boolean running) {
        if (isStopwatchMode) {
            StopwatchState.running = running;
        } else {
            d_2.f_2 = running;
        }
    }

    /** The stopwatch's elapsed time, or the countdown's remaining time (negative once past the end). */
    public static long elapsedTime() {
        long now = StopwatchPrefs.now();
        if (isStopwatchMode) {
            if (StopwatchState.reset) return 0L;
            return (StopwatchState.running ? now : StopwatchState.pausedTime) - StopwatchState.startTime;
        }
        if (d_2.f_2) return d_2.d - now;
        return d_2.g_2 ? d_2.c : d_2.b;
    }

    /** Starts or stops the current mode at now; true when it runs afterwards. */
    public static boolean startStop(Context context, long now) {
        if (isRunning()) {
            stopAt(context, now);
            StopWatchActivity.startCountAlarm(context, false);
            return false;
        }
        if (isStopwatchMode) {
            if (StopwatchState.reset) {
                StopwatchState.startTime = now;
                StopwatchState.splitTime = now;
            } else {
                long pause = now - StopwatchState.pausedTime;
                StopwatchState.startTime += pause;
                StopwatchState.splitTime += pause;
            }
            StopwatchState.running = true;
            StopwatchState.reset = false;
        } else {
            if (d_2.g_2 || d_2.b <= 0) d_2.b = d_2.c;
            d_2.d = now + d_2.b;
            d_2.f_2 = true;
            d_2.g_2 = false;
            StopWatchActivity.scheduleCountdownAlarm(context, d_2.d);
        }
        return true;
    }

    public static void stopAt(Context context, long now) {
        if (isStopwatchMode) {
            StopwatchState.running = false;
            StopwatchState.pausedTime = now;
        } else {
            d_2.b = d_2.d - now;
            d_2.f_2 = false;
            StopWatchActivity.cancelCountdownAlarm(context);
        }
    }

    /** Resets the current mode; toStopwatch switches to stopwatch mode first. */
    public static void reset(boolean toStopwatch) {
        if (toStopwatch) {
            isStopwatchMode = true;
            d_2.e = false;
        }
        if (isStopwatchMode) {
            long now = StopwatchPrefs.now();
            StopwatchState.running = false;
            StopwatchState.reset = true;
            StopwatchState.startTime = now;
            StopwatchState.pausedTime = now;
            StopwatchState.splitTime = now;
            StopwatchState.lapCounter = 0;
            StopwatchState.laps.clear();
        } else {
            d_2.f_2 = false;
            d_2.g_2 = true;
            d_2.b = d_2.c;
        }
    }

    /**
     * Switches to timer mode with the given countdown, reset. It joins the recent countdowns: it
     * takes the place of offset, the one being edited, or else goes first.
     */
    public static void setCountdown(long millis, long offset) {
        isStopwatchMode = false;
        d_2.e = true;
        d_2.c = millis;
        d_2.b = millis;
        d_2.f_2 = false;
        d_2.g_2 = true;
        if (offset != 0 && offset == d_2.h_2) d_2.h_2 = millis;
        else if (offset != 0 && offset == d_2.i_2) d_2.i_2 = millis;
        else if (offset != 0 && offset == d_2.j) d_2.j = millis;
        else if (millis != d_2.h_2 && millis != d_2.i_2 && millis != d_2.j) {
            d_2.j = d_2.i_2;
            d_2.i_2 = d_2.h_2;
            d_2.h_2 = millis;
        }
    }
}
