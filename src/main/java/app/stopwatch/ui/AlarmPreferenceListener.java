/*
 * Connects the alarm settings screen to sound previews and to the system ringtone picker. A click
 * on the ringtone entry launches the picker through the fragment's launcher, with the stored URI
 * preselected. The picker's answer returns to onActivityResult, which stores the chosen URI under
 * "ringSelection" in the "StopWatch" preferences and refreshes that entry's summary. A change in
 * the alarm list plays the chosen bundled sound through the fragment's player and file
 * descriptors, so the fragment must open those before any change arrives.
 */
package app.stopwatch.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.preference.Preference;

public final class AlarmPreferenceListener implements Preference.OnPreferenceChangeListener,
        Preference.OnPreferenceClickListener, ActivityResultCallback {
    public final AlarmSettingsFragment fragment;

    public AlarmPreferenceListener(AlarmSettingsFragment fragment) { this.fragment = fragment; }

    @Override public void onActivityResult(Object res) {
        // The callback is raw, so the result must be cast; the fragment registers this listener
        // with a StartActivityForResult contract, which delivers an ActivityResult.
        ActivityResult result = (ActivityResult) res;
        AlarmSettingsFragment f = fragment;
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                // A cancelled picker, missing data or a null URI leaves the stored selection and
                // the summary unchanged.
                Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                if (uri != null) {
                    SharedPreferences prefs = f.requireContext().getSharedPreferences("StopWatch", Context.MODE_PRIVATE);
                    prefs.edit().putString("ringSelection", uri.toString()).apply();
                    Preference ringPref = f.findPreference("ringSelection");
                    if (ringPref != null) {
                        Ringtone ringtone = RingtoneManager.getRingtone(f.requireContext(), uri);
                        // The summary shows the ringtone's title, or "Silent" when getRingtone
                        // returns null for the URI.
                        ringPref.setSummary(ringtone != null ? ringtone.getTitle(f.requireContext()) : "Silent");
                    }
                }
            }
        }
    }

    @Override public boolean onPreferenceChange(Preference preference, Object newValue) {
        AlarmSettingsFragment f = fragment;
        String alarmKey = (String) newValue;
        // Starting from the default descriptor means an unknown key still plays the default sound
        // rather than leaving afd null.
        AssetFileDescriptor afd = f.defaultAlarmFd;
        switch (alarmKey) {
            case "default": afd = f.defaultAlarmFd; break;
            case "alarm1":  afd = f.alarm1Fd;       break;
            case "alarm2":  afd = f.alarm2Fd;       break;
            case "alarm3":  afd = f.alarm3Fd;       break;
        }
        try {
            // reset is needed before a new data source because the player may still hold, or still
            // be playing, the previous preview.
            f.player.reset();
            f.player.setAudioStreamType(AudioManager.STREAM_ALARM);
            f.player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            f.player.prepare();
            f.player.start();
            if ("default".equals(alarmKey)) {
                // Only the default sound schedules a delayed task, built from the fragment and 14,
                // to run 3000 ms later on the calling thread's looper.
                new Handler().postDelayed(new com.unity3d.services.ads.a_2(f, 14), 3000);
            }
        } catch (Exception e) {
            Log.e("StopWatch", "Couldn't open alarm", e);
        }
        // Returning true lets the new value be saved whether or not the preview played.
        return true;
    }

    @Override public boolean onPreferenceClick(Preference preference) {
        AlarmSettingsFragment f = fragment;
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select Ringtone");
        SharedPreferences prefs = f.requireContext().getSharedPreferences("StopWatch", Context.MODE_PRIVATE);
        String current = prefs.getString("ringSelection", null);
        if (current != null) {
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, Uri.parse(current));
        }
        // The picker's result comes back through the launcher registered in AlarmSettingsFragment
        // to onActivityResult above.
        f.ringtoneLauncher.launch(intent);
        return true;
    }
}
