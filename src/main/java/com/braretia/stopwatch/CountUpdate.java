/*
 * Reloads the saved stopwatch state into memory each time the broadcast arrives; the intent's
 * contents are never read.
 */
package com.braretia.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.stopwatch.state.StopwatchPrefs;

public class CountUpdate extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		StopwatchPrefs.restoreState(context, false);
 	}

}
