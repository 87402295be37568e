/*
 * Stores the alarm type through StopwatchPrefs when a two-state preference on the
 * platform-preference timer screen changes, and enables exactly one of the two sound sources to
 * match.
 */
package app.stopwatch.ui;

import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.RingtonePreference;

import com.braretia.stopwatch.TimerSettingsFragmentExp;

import app.stopwatch.state.StopwatchPrefs;

// Switches between the internal alarm list and the ringtone preference.
public final class AlarmTypeListener implements Preference.OnPreferenceChangeListener {
    public final TimerSettingsFragmentExp fragment;
    public final RingtonePreference ringtonePref;
    public final ListPreference alarmList;

    public AlarmTypeListener(TimerSettingsFragmentExp fragment, RingtonePreference ringtonePref, ListPreference alarmList) {
        this.fragment = fragment;
        this.ringtonePref = ringtonePref;
        this.alarmList = alarmList;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        // The new value is cast to Boolean, so this listener must sit on a two-state preference:
        // false stores "alarmInternal" and true stores "alarmRing".
        boolean checked = (Boolean) newValue;
        Preference rp = ringtonePref;
        Preference al = alarmList;
        TimerSettingsFragmentExp f = fragment;
        if (!checked) {
            StopwatchPrefs.saveAlarmType(f.getActivity(), "alarmInternal");
            rp.setEnabled(false);
            al.setEnabled(true);
        } else {
            StopwatchPrefs.saveAlarmType(f.getActivity(), "alarmRing");
            rp.setEnabled(true);
            al.setEnabled(false);
            // Choosing a ringtone also enables the fragment's loop preference; switching back
            // leaves that preference as it was.
            f.loopPreference.setEnabled(true);
        }
        return true;
    }
}
