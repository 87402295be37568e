/*
 * Sets the volume of the stream named by the alarmStream setting as the preference's seek bar
 * moves. It uses the audio manager and context held by the SeekBarPreference.
 */
package app.stopwatch.ui;

import android.content.Context;
import android.media.AudioManager;
import android.widget.SeekBar;

import com.braretia.stopwatch.SeekBarPreference;

public final class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final SeekBarPreference preference;

    public VolumeSeekBarListener(SeekBarPreference preference) {
        this.preference = preference;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int volume = seekBar.getProgress();
        AudioManager audioManager = preference.audioManager;
        Context context = preference.context;
        // The setting is stored as a string, so it is parsed, and stream 4 is used when it is
        // missing or not a number.
        int stream = 4;
        try {
            stream = Integer.parseInt(context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getString("alarmStream", "4"));
        } catch (Exception e) {
            // keep the default stream when the stored value is unusable
        }
        // FLAG_SHOW_UI shows the system volume panel on each change.
        audioManager.setStreamVolume(stream, volume, AudioManager.FLAG_SHOW_UI);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        // required by SeekBar framework
    }
}
