/*
 * Builds the timer sound settings screen in code on the StopWatch preferences file. It adds an
 * alarm type switch, an internal alarm list, a ringtone picker, an output stream list, a volume
 * dialog, and loop, vibrate and sound options. Whether the alarm list, the ringtone picker and the
 * loop option are enabled is decided once, from the saved alarm type and selection. onCreate also
 * opens three raw alarm resources and a MediaPlayer, which onDestroy releases and closes.
 */
package com.braretia.stopwatch;

import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.preference.SwitchPreference;

import java.io.IOException;

import app.stopwatch.ui.TimerSoundListener;
import app.stopwatch.ui.AlarmTypeListener;

import app.stopwatch.state.StopwatchPrefs;

@SuppressWarnings("deprecation")
public class TimerSettingsFragmentExp extends PreferenceFragment {

    public CheckBoxPreference loopPreference;
	public AssetFileDescriptor afd1;
	public AssetFileDescriptor afd2;
	public AssetFileDescriptor afd3;
    public MediaPlayer mp;

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// Each descriptor stays open until onDestroy, which closes all three.
		afd1 = getResources().openRawResourceFd(StopwatchPrefs.alarmResourceFor("alarm1"));
		afd2 = getResources().openRawResourceFd(StopwatchPrefs.alarmResourceFor("alarm2"));
		afd3 = getResources().openRawResourceFd(StopwatchPrefs.alarmResourceFor("alarm3"));
		this.mp = new MediaPlayer();

        Resources r = getResources();


        PreferenceManager pm = getPreferenceManager();
        /*
         * Make sure we're using the right preference file.
         */
        pm.setSharedPreferencesName("StopWatch");

        /*
         * Retrieve a PreferenceScreen for the main preference file.
         */
        PreferenceScreen mySharedPreferences = pm.createPreferenceScreen(getActivity());

        setPreferenceScreen(mySharedPreferences);

        String ringtone = r.getString(R.string.ringtone);
        String defaultAlarm = r.getString(R.string.default_alarm);
        String alarm = r.getString(R.string.alarm);

        SwitchPreference pref = new SwitchPreference(getActivity());
        // The switch stores a boolean under alarmTypeb, with ringtone as the on label and alarm as
        // the off label.
        pref.setKey("alarmTypeb");
        pref.setTitle(R.string.alarm_selection);

        pref.setSwitchTextOn(R.string.ringtone);
        pref.setSwitchTextOff(R.string.alarm);
        pref.setOnPreferenceChangeListener(new TimerSoundListener(this, 0));

        mySharedPreferences.addPreference(pref);

        // Labels and keys are matched by index. The label alarm + " 2" stores the value alarm2,
        // and the first entry stores default.
        String[] vals = new String[4];
        vals[0] = defaultAlarm;
        vals[1] = alarm + " 1";
        vals[2] = alarm + " 2";
        vals[3] = alarm + " 3";
        String[] keys = {"default", "alarm1", "alarm2", "alarm3"};
        ListPreference alarmSelectionPref = new ListPreference(getActivity());
        alarmSelectionPref.setEntries(vals);
        alarmSelectionPref.setEntryValues(keys);
        alarmSelectionPref.setDialogTitle(R.string.alarm);
        alarmSelectionPref.setKey("alarmSelection");
        alarmSelectionPref.setTitle(R.string.alarm);
        mySharedPreferences.addPreference(alarmSelectionPref);
        alarmSelectionPref.setOnPreferenceChangeListener(new TimerSoundListener(this, 1));
        RingtonePreference ringtoneSelectionPref = new RingtonePreference(getActivity());
        ringtoneSelectionPref.setRingtoneType(RingtoneManager.TYPE_ALL);
        ringtoneSelectionPref.setKey("ringSelection");
        ringtoneSelectionPref.setTitle(ringtone);
        mySharedPreferences.addPreference(ringtoneSelectionPref);
        // Exactly one of the ringtone picker and the alarm list starts enabled: the list when the
        // saved type is alarmInternal, and the picker for any other type.
        if ( StopwatchPrefs.getAlarmType(getActivity()).equals("alarmInternal")) {
        	ringtoneSelectionPref.setEnabled(false);
            alarmSelectionPref.setEnabled(true);

        }
        else {
        	ringtoneSelectionPref.setEnabled(true);
            alarmSelectionPref.setEnabled(false);

        }
        pref.setOnPreferenceChangeListener(new AlarmTypeListener( this, ringtoneSelectionPref, alarmSelectionPref));
    	String streams[] = {alarm, r.getString(R.string.notification)};
    	// Values are the stream constants written as strings, the form SeekBarPreference parses
    	// from alarmStream to choose which stream's volume it shows.
    	String streamValues[] = { "" + AudioManager.STREAM_ALARM, "" + AudioManager.STREAM_NOTIFICATION };
        ListPreference prefStream = new ListPreference(getActivity());
        prefStream.setEntries(streams);
        prefStream.setEntryValues(streamValues);
        prefStream.setDialogTitle(R.string.volume_selection);
        prefStream.setKey("alarmStream");
        prefStream.setTitle(R.string.volume_selection);
        mySharedPreferences.addPreference(prefStream);

        // No key is set, so the preference itself persists nothing.
        SeekBarPreference seekPref = new SeekBarPreference(getActivity(), null);

    	seekPref.setTitle(R.string.volume);
        mySharedPreferences.addPreference(seekPref);

        loopPreference = new CheckBoxPreference(getActivity());
        loopPreference.setKey("loop");
        loopPreference.setTitle(R.string.until_cancelled);

        mySharedPreferences.addPreference(loopPreference);
        // Loop starts disabled only for the internal alarm type combined with the default
        // selection; every other combination leaves it enabled.
        if ( StopwatchPrefs.getAlarmType(getActivity()).equals("alarmInternal")) {
        	if ( StopwatchPrefs.getAlarmSelection(getActivity()).equals("default") ) {
		        loopPreference.setEnabled(false);
        	}
        }

        // Vibrate and sound are among the keys SettingsActivity writes back once with a default of
        // true.
        CheckBoxPreference pref11 = new CheckBoxPreference(getActivity());
        pref11.setKey("vibrate");
        pref11.setTitle(R.string.vibrate);
        mySharedPreferences.addPreference(pref11);

        CheckBoxPreference pref12 = new CheckBoxPreference(getActivity());
        pref12.setKey("sound");
        pref12.setTitle(R.string.sound);
        mySharedPreferences.addPreference(pref12);
      }

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.mp.release();
		closeFd(afd1);
		closeFd(afd2);
		closeFd(afd3);
	}

	/**
	 * Each descriptor is closed separately, and an IOException is swallowed so a failure on one
	 * does not keep the others open.
	 */
	private static void closeFd(AssetFileDescriptor afd) {
		try {
			afd.close();
		} catch (IOException e) {
			// Nothing more to release.
		}
	}

}
