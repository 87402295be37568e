/*
 * Builds the alarm settings screen in code, backed by the "StopWatch" shared preferences file. The
 * screen holds an alarm-type list, an alarm sound list, a ringtone picker entry, a duration list
 * and vibrate and sound checkboxes, each followed by a divider. onCreatePreferences opens four
 * raw-resource descriptors and one MediaPlayer. AlarmPreferenceListener uses these to preview
 * sounds, and onDestroy releases and closes them. The alarm-type choice decides whether the sound
 * list or the ringtone entry is enabled, both when the screen is built and on later changes.
 */
package app.stopwatch.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.braretia.stopwatch.DividerPreference;
import com.braretia.stopwatch.R;

import app.stopwatch.state.StopwatchPrefs;

import java.io.IOException;

public class AlarmSettingsFragment extends PreferenceFragmentCompat {
    /**
     * Shared preview player, created in onCreatePreferences; it is null after onDestroy.
     */
    public MediaPlayer player;
    /**
     * Descriptors of the bundled alarm sounds, picked by key in
     * AlarmPreferenceListener.onPreferenceChange; they stay open until onDestroy.
     */
    public AssetFileDescriptor defaultAlarmFd, alarm1Fd, alarm2Fd, alarm3Fd;

    /**
     * Created as a field initializer so registration happens before the fragment starts, as
     * registerForActivityResult requires. Results go to an AlarmPreferenceListener instance of
     * their own.
     */
    public final ActivityResultLauncher ringtoneLauncher = registerForActivityResult(
        new ActivityResultContracts.StartActivityForResult(), new AlarmPreferenceListener(this));

    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Resources res = requireContext().getResources();
        // Opened once here rather than for each preview, so each sound change only resets the
        // player onto a descriptor that is already open.
        defaultAlarmFd = res.openRawResourceFd(StopwatchPrefs.alarmResourceFor("default"));
        alarm1Fd       = res.openRawResourceFd(StopwatchPrefs.alarmResourceFor("alarm1"));
        alarm2Fd       = res.openRawResourceFd(StopwatchPrefs.alarmResourceFor("alarm2"));
        alarm3Fd       = res.openRawResourceFd(StopwatchPrefs.alarmResourceFor("alarm3"));
        player = new MediaPlayer();

        PreferenceManager prefMgr = getPreferenceManager();
        // Set before createPreferenceScreen so the keys below are stored in the "StopWatch" file,
        // the same file this class reads directly through getSharedPreferences.
        prefMgr.setSharedPreferencesName("StopWatch");
        PreferenceScreen screen = prefMgr.createPreferenceScreen(requireContext());
        setPreferenceScreen(screen);

        ListPreference alarmTypeList = new ListPreference(requireContext());
        alarmTypeList.setEntries(new String[]{res.getString(R.string.alarm), res.getString(R.string.ringtone)});
        // These values are what gets stored under "alarmType"; "alarmInternal" is the value tested
        // further down to decide which source is enabled.
        alarmTypeList.setEntryValues(new String[]{"alarmInternal", "alarmRing"});
        alarmTypeList.setDialogTitle(R.string.alarm_selection);
        alarmTypeList.setKey("alarmType");
        alarmTypeList.setTitle(R.string.alarm_selection);
        alarmTypeList.setIconSpaceReserved(false);
        screen.addPreference(alarmTypeList);
        screen.addPreference(new DividerPreference(requireContext()));

        String alarmLabel = res.getString(R.string.alarm);
        ListPreference alarmList = new ListPreference(requireContext());
        alarmList.setEntries(new String[]{
            res.getString(R.string.default_alarm),
            alarmLabel + " 1",
            alarmLabel + " 2",
            alarmLabel + " 3"
        });
        // The values match the keys in AlarmPreferenceListener.onPreferenceChange; for example,
        // picking the second entry stores "alarm1" and previews alarm1Fd.
        alarmList.setEntryValues(new String[]{"default", "alarm1", "alarm2", "alarm3"});
        alarmList.setDialogTitle(R.string.alarm);
        alarmList.setKey("alarmSelection");
        alarmList.setTitle(R.string.alarm);
        alarmList.setIconSpaceReserved(false);
        screen.addPreference(alarmList);
        screen.addPreference(new DividerPreference(requireContext()));
        // Each registration makes a new listener instance; the instances share state only through
        // this fragment's public fields.
        alarmList.setOnPreferenceChangeListener(new AlarmPreferenceListener(this));

        Preference ringtonePref = new Preference(requireContext());
        ringtonePref.setKey("ringSelection");
        ringtonePref.setTitle(res.getString(R.string.ringtone));
        ringtonePref.setIconSpaceReserved(false);
        SharedPreferences sp = requireContext().getSharedPreferences("StopWatch", Context.MODE_PRIVATE);
        String currentUri = sp.getString("ringSelection", null);
        // With no saved URI the entry prompts for a selection; a saved URI whose ringtone can't be
        // resolved is shown as "Custom".
        if (currentUri != null) {
            Uri soundUri = Uri.parse(currentUri);
            Ringtone ringtone = RingtoneManager.getRingtone(requireContext(), soundUri);
            ringtonePref.setSummary(ringtone != null ? ringtone.getTitle(requireContext()) : "Custom");
        } else {
            ringtonePref.setSummary("Select ringtone");
        }
        screen.addPreference(ringtonePref);
        screen.addPreference(new DividerPreference(requireContext()));
        ringtonePref.setOnPreferenceClickListener(new AlarmPreferenceListener(this));

        // Only one source can be chosen at a time: internal alarms enable the sound list, and any
        // other stored type enables the ringtone entry instead.
        if (StopwatchPrefs.getAlarmType(requireContext()).equals("alarmInternal")) {
            ringtonePref.setEnabled(false);
            alarmList.setEnabled(true);
        } else {
            ringtonePref.setEnabled(true);
            alarmList.setEnabled(false);
        }

        // Later changes of the alarm type go to a listener built with 12, the ringtone entry and
        // the sound list.
        alarmTypeList.setOnPreferenceChangeListener(
            new com.google.android.exoplayer2.trackselection.a_2(12, ringtonePref, alarmList));

        ListPreference durationList = new ListPreference(requireContext());
        durationList.setEntries(new String[]{"2s", "5s", "10s", "20s", res.getString(R.string.until_cancelled)});
        durationList.setEntryValues(new String[]{"alarm2seconds", "alarm5seconds", "alarm10seconds", "alarm20seconds", "alarmUntilCanceled"});
        durationList.setDialogTitle(R.string.alarm_duration);
        durationList.setKey("alarmDuration");
        durationList.setTitle(R.string.alarm_duration);
        durationList.setIconSpaceReserved(false);
        screen.addPreference(durationList);
        screen.addPreference(new DividerPreference(requireContext()));

        // Reads the stored duration, falling back to "alarm5seconds", and writes it straight back
        // with a synchronous commit, so the key holds a value once this screen has been built.
        SharedPreferences onSp = requireContext().getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
        String durVal = onSp.getString("alarmDuration", "alarm5seconds");
        SharedPreferences.Editor ed = requireContext().getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).edit();
        ed.putString("alarmDuration", durVal);
        ed.commit();

        // The two checkboxes store booleans under "vibrate" and "sound" in the same preferences
        // file.
        CheckBoxPreference vibratePref = new CheckBoxPreference(requireContext());
        vibratePref.setKey("vibrate");
        vibratePref.setTitle(R.string.vibrate);
        vibratePref.setIconSpaceReserved(false);
        screen.addPreference(vibratePref);
        screen.addPreference(new DividerPreference(requireContext()));

        CheckBoxPreference soundPref = new CheckBoxPreference(requireContext());
        soundPref.setKey("sound");
        soundPref.setTitle(R.string.sound);
        soundPref.setIconSpaceReserved(false);
        screen.addPreference(soundPref);
        screen.addPreference(new DividerPreference(requireContext()));
    }

    @Override
    public void onDestroy() {
        // Releases and nulls the player, then closes each descriptor; closeFd skips nulls, so
        // teardown also works if onCreatePreferences never ran.
        super.onDestroy();
        if (player != null) {
            player.release();
            player = null;
        }
        closeFd(defaultAlarmFd);
        closeFd(alarm1Fd);
        closeFd(alarm2Fd);
        closeFd(alarm3Fd);
    }

    /**
     * Closes a descriptor if there is one, ignoring any IOException, because a failed close during
     * teardown can't be acted on.
     */
    private static void closeFd(AssetFileDescriptor fd) {
        if (fd == null) {
            return;
        }
        try {
            fd.close();
        } catch (IOException ignored) {
        }
    }
}
