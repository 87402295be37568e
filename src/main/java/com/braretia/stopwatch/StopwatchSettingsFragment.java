/*
 * Builds the stopwatch settings screen in code with two checkboxes, addLapOnStop and
 * volumeControl, saved as booleans in the StopWatch shared preferences file.
 */
package com.braretia.stopwatch;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class StopwatchSettingsFragment extends PreferenceFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		PreferenceManager preferenceManager = getPreferenceManager();
		preferenceManager.setSharedPreferencesName("StopWatch");

		PreferenceScreen preferenceScreen = preferenceManager
				.createPreferenceScreen(getActivity());
		// The screen is attached before any items are added, and the items then appear in the
		// order addPreference is called.
		setPreferenceScreen(preferenceScreen);

		CheckBoxPreference checkBoxPreference = new CheckBoxPreference(
				getActivity());
		// The key is the name the boolean is stored under, so any code that reads this setting
		// must use the same string.
		checkBoxPreference.setKey("addLapOnStop");
		checkBoxPreference.setTitle(R.string.add_lap_on_stop);
		preferenceScreen.addPreference(checkBoxPreference);

		// volume control
		checkBoxPreference = new CheckBoxPreference(getActivity());
		checkBoxPreference.setKey("volumeControl");
		checkBoxPreference.setTitle(R.string.use_volume_control);
		checkBoxPreference.setSummary(R.string.volume_control_desc);
		preferenceScreen.addPreference(checkBoxPreference);		
	}

}
