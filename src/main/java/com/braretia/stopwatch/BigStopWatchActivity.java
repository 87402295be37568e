/*
 * Fullscreen stopwatch screen built on StopWatchActivity that is recreated on every configuration
 * change, so the options menu is rebuilt for the new orientation. prepareWindow also requests
 * sensor landscape whenever OrientationHelper reports that landscape is not allowed. The menu
 * hides the premium item in landscape and otherwise shows it only to users who are not premium.
 * openBigActivity goes back to StandardStopWatchActivity with onboarding skipped and the workout
 * flag set for type 3.
 */
package com.braretia.stopwatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import com.safedk.android.utils.Logger;

import webmessage.StopWatchState;

import util.OrientationHelper;

public class BigStopWatchActivity extends StopWatchActivity {

	/**
	 * Logs the call, then starts the activity; a null intent is ignored.
	 */
	public static void startActivityLogged(Context context, Intent intent) {
		Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
		if (intent == null) {
			return;
		}
		context.startActivity(intent);
	}

	@Override
	public final void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Recreating instead of adjusting in place builds the options menu again, and the premium
		// item's visibility depends on the current orientation.
		recreate();
	}

    @Override
	public final void prepareWindow() {
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (!OrientationHelper.isLandscapeAllowed(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		
	}

    @Override
	public final void openBigActivity(int type) {
		Intent myIntent = new Intent();
		myIntent.setClass(this,StandardStopWatchActivity.class);
		myIntent.putExtra("skip_onboarding", true);
		// 3 is the workout mode
		if ( type == 3 ) {
			// Only type 3 adds the workout flag; any other type opens the standard screen with
			// just onboarding skipped.
			myIntent.putExtra("is_workout_selected", true);
			
		}
		startActivityLogged(this, myIntent);
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		// Stopwatch mode inflates main_menu_big, timer mode main_menu_timer_big.
		if (StopWatchState.isStopwatchMode) {
			inflater.inflate(R.menu.main_menu_big, menu);
		}
		else {
			inflater.inflate(R.menu.main_menu_timer_big, menu);
		}
        SharedPreferences settings = getSharedPreferences("StopWatch", 0);
        boolean isPremiumUser = settings.getBoolean("pref_is_premium_user", false);
        boolean showMonetizerAd = !isPremiumUser;

        MenuItem premium = menu.findItem(R.id.premium);
		// Landscape always hides the premium item. In portrait it follows the premium flag, e.g. a
		// stored false or an absent key shows it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			premium.setVisible(false);
		}
		else {
			premium.setVisible(showMonetizerAd);
		}
		return true;
	}

}
