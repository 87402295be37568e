/*
 * Handles the end of a countdown. It wakes the screen, broadcasts STOP_UPDATE_NOTIFICATION, then
 * starts TimerService in the foreground with the TIMER_EXPIRED action.
 */
package com.braretia.stopwatch;

import android.app.ForegroundServiceStartNotAllowedException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import com.braretia.stopwatch.timer.TimerService;

public class CountDownFinished extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		
		Log.i("CountDownFinished", "onReceive");
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		int flags = PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE;
		PowerManager.WakeLock fullWakeLock = pm.newWakeLock(flags, "stopwatch:finished");
		// The 60-second timeout releases the lock by itself, and with reference counting off a
		// single release call frees it however often it was acquired.
		fullWakeLock.acquire(60 * 1000L);
		fullWakeLock.setReferenceCounted(false);
	    Intent announce = new Intent("com.braretia.stopwatch.STOP_UPDATE_NOTIFICATION");
	    context.sendBroadcast(announce);
	    
	    try {
	        // If the system refuses a foreground start from the background, the exception is
	        // logged and the receiver returns without the service running.
	        context.startForegroundService(new Intent(context, TimerService.class)
	                .setAction("com.braretia.stopwatch.TIMER_EXPIRED"));
	    } catch (ForegroundServiceStartNotAllowedException e) {
	        // Log the error but don't crash
	        Log.e("TimerService", "Foreground service not allowed in background on Android 14+", e);
	    }
		
	}

}
