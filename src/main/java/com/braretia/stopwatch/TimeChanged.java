/*
 * Records the offset between wall-clock time and StopwatchPrefs.now() when the clock changes. In
 * timer mode, while running, it re-arms the countdown alarm and the count alarm.
 */
package com.braretia.stopwatch;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import webmessage.StopWatchState;

import app.stopwatch.state.StopwatchPrefs;

import com.bumptech.glide.d_2;

public class TimeChanged extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		
	    long nanoTime = StopwatchPrefs.now();
	    // E.g. a wall clock of 5,000,000 and a now() of 1,200,000 store 3,800,000. Stopwatch mode
	    // and stopped timers skip the alarm step.
	    long timeDifference = System.currentTimeMillis() - nanoTime;

	    StopwatchPrefs.saveTimeDifference(context,timeDifference);
	    Log.i("StopWatch", "TIME DIFF " + timeDifference + "ms");
	    
		// If running then we need to fix the alarms to the correct time and value
		
	    if (StopWatchState.isRunning() && !StopWatchState.isStopwatchMode) {
	    	
			StopWatchActivity.cancelCountdownAlarm(context);
			StopWatchActivity.scheduleCountdownAlarm(context, d_2.d);
			StopWatchActivity.startCountAlarm(context,false);
	    }
	}

}
