/*
 * Keeps the fragment's loop preference consistent with the sound settings on the
 * platform-preference timer screen and plays a preview of each newly chosen alarm. Previews go
 * through the fragment's shared player, which is reset each time and then fed either a bundled
 * sound descriptor or the system default notification sound for "default".
 */
package app.stopwatch.ui;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.util.Log;

import com.braretia.stopwatch.TimerSettingsFragmentExp;

import app.stopwatch.state.StopwatchPrefs;

// mode 0: a boolean preference toggle; any other mode: alarm selection, played as a preview
public final class TimerSoundListener implements Preference.OnPreferenceChangeListener {
    public final int mode;
    public final TimerSettingsFragmentExp fragment;

    public TimerSoundListener(TimerSettingsFragmentExp fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean useBeep = false;
        TimerSettingsFragmentExp f = fragment;
        switch (mode) {
            case 0: {
                boolean enabled = (Boolean) newValue;
                // Looping stays available while sound is on or a non-default alarm is chosen;
                // turning sound off with "default" selected also clears the loop checkbox.
                if (!enabled && StopwatchPrefs.getAlarmSelection(f.getActivity()).equals("default")) {
                    f.loopPreference.setEnabled(false);
                    f.loopPreference.setChecked(false);
                } else {
                    f.loopPreference.setEnabled(true);
                }
            }
            break;
            default: {
                String alarmKey = (String) newValue;
                // The default alarm plays the system notification sound instead of a bundled file,
                // and looping is disabled and unchecked for it.
                if ("default".equals(alarmKey)) {
                    f.loopPreference.setEnabled(false);
                    f.loopPreference.setChecked(false);
                    useBeep = true;
                } else {
                    f.loopPreference.setEnabled(true);
                }
                // Unknown keys fall back to afd1, so the descriptor is never null when useBeep is
                // false.
                AssetFileDescriptor afd = f.afd1;
                if ("alarm1".equals(alarmKey)) {
                    afd = f.afd1;
                } else if ("alarm2".equals(alarmKey)) {
                    afd = f.afd2;
                } else if ("alarm3".equals(alarmKey)) {
                    afd = f.afd3;
                }
                Uri notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                try {
                    // reset returns the player to idle so a new data source can be set even while
                    // an earlier preview is still playing.
                    f.mp.reset();
                    f.mp.setAudioStreamType(AudioManager.STREAM_ALARM);
                    if (!useBeep) {
                        f.mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } else {
                        f.mp.setDataSource(f.getActivity(), notificationUri);
                    }
                    f.mp.prepare();
                    f.mp.start();
                } catch (Exception e) {
                    Log.e("StopWatch", "couldnt open alarm", e);
                }
            }
            break;
        }
        return true;
    }
}
