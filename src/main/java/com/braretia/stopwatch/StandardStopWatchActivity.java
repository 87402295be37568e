/*
 * Regular stopwatch screen built on StopWatchActivity that leaves the window unchanged.
 * openBigActivity opens one of the two fullscreen screens with onboarding skipped and the workout
 * flag set for type 3.
 */
package com.braretia.stopwatch;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;

import com.safedk.android.utils.Logger;

public class StandardStopWatchActivity extends StopWatchActivity {

	public static void startActivityLogged(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	@Override
	public final void prepareWindow() {
    }

	@Override
	public final void openBigActivity(int type) {
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		display.getMetrics(displayMetrics);
		int orientation = display.getOrientation();
		int width = display.getWidth();
		int height = display.getHeight();
		Intent myIntent = new Intent();
		// A display wider than tall at rotation 0 picks the portrait variant, e.g. 1920x1080
		// unrotated. A rotated display, or one taller than wide such as 1080x1920, picks
		// BigStopWatchActivity.
		if (width > height && orientation == 0) {
			myIntent.setClass(this, BigPortraitStopWatchActivity.class);
		} else {
			myIntent.setClass(this, BigStopWatchActivity.class);
		}
		myIntent.putExtra("skip_onboarding", true);
		// 3 is the workout mode
		if ( type == 3 ) {
			myIntent.putExtra("is_workout_selected", true);
			
		}
		startActivityLogged(this, myIntent);
	}

}
