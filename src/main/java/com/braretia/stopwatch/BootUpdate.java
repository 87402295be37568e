package com.braretia.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Log;

import com.bumptech.glide.d_2;

import app.stopwatch.state.StopwatchPrefs;
import app.stopwatch.state.StopwatchState;

import webmessage.StopWatchState;

/**
 * Carries saved times across a reset of elapsedRealtime so a running stopwatch keeps its
 * wall-clock instants.
 */
public class BootUpdate extends BroadcastReceiver {

	/**
	 * Example: stored offset 1,000,000 ms, new offset 1,500,000 ms. The shift is 500,000, and
	 * subtracting it re-expresses start, stop, lap and alarm times in the new uptime base.
	 */
	public static void applyTimeShift(Context context) {
		StopwatchPrefs.restoreState(context, false);

		long nanoBoot = SystemClock.elapsedRealtime();
        long utcTime = System.currentTimeMillis();
        long timeDifference = utcTime - nanoBoot;
        SharedPreferences settings = context.getSharedPreferences(
                "StopWatch", Context.MODE_MULTI_PROCESS);
        // With no stored difference the default 0 makes shift the whole current offset.
        long actualDifference = settings.getLong("timeDifference", 0);
        // That is the time we have to reduce our start time with
        long shift = timeDifference - actualDifference;
        // The new offset is stored first, so the next shift is measured from this base.
        StopwatchPrefs.saveTimeDifference(context, timeDifference);
		
        Log.i("BootUpdate","Time difference " + timeDifference + " old time difference " + actualDifference + " shift " + shift);
        StopwatchState.startTime -= shift;
        StopwatchState.pausedTime -= shift;
        StopwatchState.splitTime -= shift;
        d_2.d -= shift;

        // Save the shifted state
		StopwatchPrefs.saveState(context, false, true);
	}
	@Override
	public final void onReceive(Context context, Intent intent) {
		// After the update we need to record the time difference again
		Log.i("Bootupdate","Stopwatch Boot update");
		// Must run before the deadline check below, which compares alarmDeadline with the new
		// elapsedRealtime.
		applyTimeShift(context);
		
		if (StopWatchState.isRunning()) {
			// we start the alarm.
			if (StopWatchState.isStopwatchMode) {
				// Always start alarm for timer

				StopWatchActivity.startCountAlarm(context,false);
			}
			else {
				// Check if the alarm is still within its deadline
				if (SystemClock.elapsedRealtime() < d_2.d) {
					Log.i("Bootupdate","Stopwatch Boot update starting count alarm and alarm");
					StopWatchActivity.startCountAlarm(context, false);
					StopWatchActivity.scheduleCountdownAlarm(context, d_2.d);
				}
				else {
					Log.i("Bootupdate","Stopwatch timer expired while phone off Boot update");
					// stop timer, it has expired while phone was off
					StopWatchState.setRunning(false);
				}
			}
		}
		
	}

}
