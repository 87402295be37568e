/*
 * Builds the timer alarm settings screen in code and holds the resources used for alarm sounds.
 * onCreate opens file descriptors for four bundled sounds and creates a MediaPlayer, all kept in
 * public fields. It hands this fragment to AlarmSelectionListener and FragmentCallback, and
 * onDestroy closes and releases these resources. The alarm type choice decides which of the
 * built-in alarm list and the ringtone picker is enabled, both at start and later through
 * AlarmTypeChangeListener.
 */
package com.braretia.stopwatch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;

import java.io.IOException;

import listeners.AlarmSelectionListener;
import listeners.RingtoneChangeListener;
import listeners.AlarmTypeChangeListener;

import util.SettingsHelper;

import callbacks.FragmentCallback;

public class TimerSettingsFragment extends PreferenceFragment {

  public static final int NONE;

  public AssetFileDescriptor alarm1Fd;
  public AssetFileDescriptor alarm2Fd;
  public AssetFileDescriptor alarm3Fd;
  public AssetFileDescriptor defaultAlarmFd;

  public MediaPlayer mediaPlayer;

  public FragmentCallback changeListener = new FragmentCallback(
		  6, this /*fragment*/);

  static {
    NONE = 0;
  }


  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Each descriptor stays open for the life of the fragment and is closed in onDestroy. The
    // names passed here are the same strings used as entry values of the alarm list below.
    defaultAlarmFd = getResources().openRawResourceFd(
        SettingsHelper.getRawResourceId("default"));

    alarm1Fd = getResources().openRawResourceFd(
        SettingsHelper.getRawResourceId("alarm1"));

    alarm2Fd = getResources().openRawResourceFd(
        SettingsHelper.getRawResourceId("alarm2"));

    alarm3Fd = getResources().openRawResourceFd(
        SettingsHelper.getRawResourceId("alarm3"));

    mediaPlayer = new MediaPlayer();

    // create notifications list

    Resources res = getResources();

    PreferenceManager preferenceManager = getPreferenceManager();
    // This is set before the screen is built, so every key below is stored in the StopWatch file.
    preferenceManager.setSharedPreferencesName("StopWatch");
    PreferenceScreen preferenceScreen = preferenceManager
        .createPreferenceScreen(getActivity());
    setPreferenceScreen(preferenceScreen);

    String defaultNotice = res.getString(R.string.default_alarm);

    String ringtone = res.getString(R.string.ringtone);
    String alarm = res.getString(R.string.alarm);

    final String[] entries = {
        alarm,
        ringtone
    };

    // These are the stored values of alarmType, paired by index with entries; the enable check
    // below compares against alarmInternal, so that string must match.
    final String[] entryValues = {
        "alarmInternal",
        "alarmRing"
    };

    ListPreference listPreference = new ListPreference(getActivity());
    listPreference.setEntries(entries);
    listPreference.setEntryValues(entryValues);
    listPreference.setDialogTitle(R.string.alarm_selection);
    listPreference.setKey("alarmType");
    listPreference.setTitle(R.string.alarm_selection);
    preferenceScreen.addPreference(listPreference);

    String alarmSelection1 = alarm + " 1";
    String alarmSelection2 = alarm + " 2";
    String alarmSelection3 = alarm + " 3";

    final String[] notificationEntries = {
        defaultNotice,
        alarmSelection1,
        alarmSelection2,
        alarmSelection3
    };

    // These are the stored values of alarmSelection, and they match the raw resource names looked
    // up at the top of onCreate.
    final String[] notificationEntryValues = {
        "default",
        "alarm1",
        "alarm2",
        "alarm3"
    };

    ListPreference listPreference2 = new ListPreference(getActivity());
    listPreference2.setEntries(notificationEntries);
    listPreference2.setEntryValues(notificationEntryValues);
    listPreference2.setDialogTitle(R.string.alarm);
    listPreference2.setKey("alarmSelection");
    listPreference2.setTitle(R.string.alarm);
    preferenceScreen.addPreference(listPreference2);

    listPreference2
        .setOnPreferenceChangeListener(new AlarmSelectionListener(this));

    RingtonePreference ringPreference = new RingtonePreference(getActivity());
    ringPreference.setRingtoneType(7);
    ringPreference.setKey("ringSelection");
    ringPreference.setTitle(ringtone);
    preferenceScreen.addPreference(ringPreference);

    ringPreference.setOnPreferenceChangeListener(new RingtoneChangeListener());

    // Both controls start disabled here, and exactly one of them becomes usable. When the saved
    // type is alarmInternal, the built-in list is turned on and the ringtone picker off. For
    // example, a saved alarmRing enables ringPreference and leaves listPreference2 disabled.
    boolean enabled = false;

    if (SettingsHelper.getAlarmType(getActivity()).equals("alarmInternal")) {
      ringPreference.setEnabled(false);
      enabled = true;
    } else {
      ringPreference.setEnabled(true);
    }

    listPreference2.setEnabled(enabled);

    // The listener is registered after the initial state is set, and it receives both controls so
    // it can handle later type changes.
    listPreference
        .setOnPreferenceChangeListener(new AlarmTypeChangeListener(ringPreference, listPreference2));

    res.getString(R.string.notification);

    SeekBarPreference seekBarPreference = new SeekBarPreference(getActivity(),
        null);
    seekBarPreference.setTitle(R.string.volume);
    preferenceScreen.addPreference(seekBarPreference);

    // Reads alarmDuration with alarm5seconds as the fallback and writes it back, so the key always
    // exists in the file before the list below is shown. An existing value is rewritten unchanged.
    String alarmDuration = getActivity().getSharedPreferences("StopWatch",
        Context.MODE_MULTI_PROCESS).getString("alarmDuration",
        "alarm5seconds");

    SharedPreferences prefs = getActivity().getSharedPreferences("StopWatch",
        Context.MODE_MULTI_PROCESS);

    SharedPreferences.Editor editor = prefs.edit();

    editor.putString("alarmDuration", alarmDuration);
    editor.commit();

    String until = res.getString(R.string.until_cancelled);

    // The labels pair by index with notificationValues; only the last label comes from resources.
    final String[] notificationDuration = {
        "2s",
        "5s",
        "10s",
        "20s",
        until
    };

    final String[] notificationValues = {
        "alarm2seconds",
        "alarm5seconds",
        "alarm10seconds",
        "alarm20seconds",
        "alarmUntilCanceled"
    };

    ListPreference alarmDurationPreference = new ListPreference(getActivity());

    alarmDurationPreference.setEntries(notificationDuration);
    alarmDurationPreference.setEntryValues(notificationValues);
    alarmDurationPreference.setDialogTitle(R.string.alarm_duration);
    alarmDurationPreference.setKey("alarmDuration");
    alarmDurationPreference.setTitle(R.string.alarm_duration);
    preferenceScreen.addPreference(alarmDurationPreference);

    // The variable is declared as Preference so it can be reused for the second checkbox.
    Preference preference = new CheckBoxPreference(getActivity());
    preference.setKey("vibrate");
    preference.setTitle(R.string.vibrate);
    preferenceScreen.addPreference(preference);

    preference = new CheckBoxPreference(getActivity());
    preference.setKey("sound");
    preference.setTitle(R.string.sound);
    preferenceScreen.addPreference(preference);
  }

  /**
   * Closes all four descriptors and releases the player before the superclass teardown. closeFd
   * and the null check let this run even when a field was never set.
   */
  @Override
  public void onDestroy() {
    closeFd(defaultAlarmFd);
    closeFd(alarm1Fd);
    closeFd(alarm2Fd);
    closeFd(alarm3Fd);
    if (mediaPlayer != null) {
      mediaPlayer.release();
    }
    super.onDestroy();
  }

  /**
   * Ignores null and swallows IOException, so one failed close does not stop the rest of the
   * cleanup in onDestroy.
   */
  private static void closeFd(AssetFileDescriptor fd) {
    if (fd == null) {
      return;
    }
    try {
      fd.close();
    } catch (IOException e) {
      // nothing more can be done here
    }
  }

}
