/*
 * Settings screen that hosts SettingsHeaderFragment under an edge-to-edge toolbar whose up arrow
 * finishes the activity. On its first run it also seeds the StopWatch preferences file. Each
 * setting is read with its default and written back, so keys that were never set now hold explicit
 * values. The setDefaults2 flag stops this from running again.
 */
package com.braretia.stopwatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.stopwatch.ui.SettingsHeaderFragment;

import app.stopwatch.state.StopwatchPrefs;

import util.OrientationHelper;

public class SettingsActivity extends AppCompatActivity {
	public static final int defaultValue = 0;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		EdgeToEdge.enable(this);
		super.onCreate(savedInstanceState);
		OrientationHelper.setWindowColor(getWindow(), getColor(R.color.color_bg));
		setContentView(R.layout.settings_activity);

		FragmentManager fm = getSupportFragmentManager();

		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.replace(R.id.settings_container, new SettingsHeaderFragment());
		fragmentTransaction.commit();
		
		Toolbar toolgbar = findViewById(R.id.toolbar);
		toolgbar.setBackgroundColor(getColor(R.color.color_bg));
		setSupportActionBar(toolgbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
		LinearLayout mainLayout = findViewById(R.id.ll_main);
		ViewCompat.setOnApplyWindowInsetsListener(mainLayout, new com.smaato.sdk.core.dnsbasedresource.a_2(23));

		// Reading with a default and writing the value back turns an absent key into a stored one,
		// e.g. a missing vibrate key reads true and true is committed. Keys that already exist are
		// rewritten unchanged.
		if ( !prefs().getBoolean("setDefaults2", false)) {
			// Copy back the original default values
			boolean time = prefs().getBoolean("timeIcon", true);
			SharedPreferences.Editor editor = prefs().edit();
			editor.putBoolean("timeIcon", time);
			editor.commit();

			String alarmSelection = StopwatchPrefs.getAlarmSelection(this);
			editor = prefs().edit();
			editor.putString("alarmSelection", alarmSelection);
			editor.commit();
			boolean until_cancelled = prefs().getBoolean("loop", false);
			editor = prefs().edit();
			editor.putBoolean("loop", until_cancelled);
			editor.commit();
			boolean vibrate = prefs().getBoolean("vibrate", true);
			editor = prefs().edit();
			editor.putBoolean("vibrate", vibrate);
			editor.commit();
			boolean sound = prefs().getBoolean("sound", true);
			editor = prefs().edit();
			editor.putBoolean("sound", sound);
			editor.commit();
			String keepAwake = StopwatchPrefs.getKeepAwake(this);
			editor = prefs().edit();
			editor.putString("keepAwake", keepAwake);
			editor.commit();
			String alarmType = StopwatchPrefs.getAlarmType(this);
			StopwatchPrefs.saveAlarmType(this,alarmType);


			String alarmStream = prefs().getString("alarmStream", "4");
			editor = prefs().edit();
			editor.putString("alarmStream", alarmStream);
			editor.commit();
			
			// The flag is committed last, so if the process stops partway through, the whole block
			// runs again next time and only rewrites the same values.
			editor = prefs().edit();
			editor.putBoolean("setDefaults2", true);
			editor.commit();
		}
	}

	/**
	 * Each call fetches the StopWatch file in multi-process mode, the same file SeekBarPreference
	 * reads alarmStream from.
	 */
	private SharedPreferences prefs() {
		return getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar's up arrow reports android.R.id.home and closes this screen; every other
		// item goes to the superclass.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
}
