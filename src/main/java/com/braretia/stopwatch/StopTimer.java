/*
 * Stops the timer from a broadcast. It restores the saved state, stops the timer at the current
 * time if it is running, and announces STOP_UPDATE_NOTIFICATION. It then saves the state and
 * finally broadcasts STOP_TIMER for any open screen.
 */
package com.braretia.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import webmessage.StopWatchState;

import app.stopwatch.state.StopwatchPrefs;

public class StopTimer extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		StopwatchPrefs.restoreState(context, false);
		if (StopWatchState.isRunning()) {
				StopWatchState.stopAt(context, StopwatchPrefs.now());
		}
		Intent announce = new Intent("com.braretia.stopwatch.STOP_UPDATE_NOTIFICATION");
	    context.sendBroadcast(announce);
	    Log.i("StopTimer","stopped");

		// The state is saved before STOP_TIMER goes out, so a screen that reloads state on that
		// broadcast sees the stopped timer.
		StopwatchPrefs.saveState(context, false, false);

		// Now there may already be an activity running, we need to make that stop itself
		Intent stopIntent = new Intent("com.braretia.stopwatch.STOP_TIMER");
		context.sendBroadcast(stopIntent);

	}

}
