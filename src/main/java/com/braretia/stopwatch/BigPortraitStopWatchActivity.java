/*
 * Fullscreen stopwatch screen built on StopWatchActivity. prepareWindow makes the window
 * fullscreen. onCreateOptionsMenu picks a menu from the shared stopwatch/timer mode and shows the
 * premium item only to users who are not premium. openBigActivity goes back to
 * StandardStopWatchActivity with onboarding skipped and, for type 3, the workout flag set.
 */
package com.braretia.stopwatch;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import com.safedk.android.utils.Logger;

import webmessage.StopWatchState;

public class BigPortraitStopWatchActivity extends StopWatchActivity {

    /**
     * Writes a debug log line, then starts the activity; a null intent is dropped silently instead
     * of being passed to startActivity.
     */
    public static void startActivityLogged(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

    @Override
    public final void prepareWindow() {
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }


    @Override
    public final void openBigActivity(int type) {
        Intent myIntent = new Intent();
        myIntent.setClass(this,StandardStopWatchActivity.class);
        myIntent.putExtra("skip_onboarding", true);
        // 3 is the workout mode
        if ( type == 3 ) {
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

        // Mode 0 is private mode on the same StopWatch file the other screens use. A missing
        // premium key reads as false, so the premium item shows by default.
        SharedPreferences settings = getSharedPreferences("StopWatch", 0);
        boolean isPremiumUser = settings.getBoolean("pref_is_premium_user", false);
        boolean showMonetizerAd = !isPremiumUser;

        // Both menu resources must contain the premium item, because findItem returns null
        // otherwise and setVisible would throw.
        MenuItem premium = menu.findItem(R.id.premium);
        premium.setVisible(showMonetizerAd);

        return true;
    }
}
