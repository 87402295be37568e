/*
 * Builds the general settings screen in code: a checkbox stored under timeIcon and a three-choice
 * list stored under keepAwake, both saved in the StopWatch shared preferences file.
 */
package com.braretia.stopwatch;

import android.content.res.Resources;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

public class GeneralSettingsFragment extends PreferenceFragment {

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Resources res = getResources();

		final String[] entries = {
				res.getString(R.string.yes), 
				res.getString(R.string.while_running),
				res.getString(R.string.no)
		};
		// These strings are what gets saved under keepAwake, and each one pairs by index with
		// entries, so yes, running and no must stay in the same order as their labels.
		final String[] entryValues = { "yes", "running", "no" };

		PreferenceManager preferenceManager = getPreferenceManager();
		// This runs before any preference is added, so values are stored in the StopWatch file and
		// not in the default preferences file.
		preferenceManager.setSharedPreferencesName("StopWatch");

		PreferenceScreen preferenceScreen = preferenceManager
				.createPreferenceScreen(getActivity());
		setPreferenceScreen(preferenceScreen);

		CheckBoxPreference checkBoxPreference = new CheckBoxPreference(
				getActivity());
		checkBoxPreference.setKey("timeIcon");
		checkBoxPreference.setTitle(R.string.time_indicator);
		checkBoxPreference.setSummary(R.string.show_in_status_bar);
		preferenceScreen.addPreference(checkBoxPreference);

		ListPreference listPreference = new ListPreference(getActivity());
		listPreference.setEntries(entries);
		listPreference.setEntryValues(entryValues);
		listPreference.setDialogTitle(R.string.keep_awake);
		listPreference.setKey("keepAwake");
		listPreference.setTitle(R.string.keep_screen_awake);
		listPreference.setSummary("");
		preferenceScreen.addPreference(listPreference);

	}

}
