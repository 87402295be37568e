/*
 * Dialog preference that shows one seek bar for the volume of the stream saved under alarmStream.
 * onPrepareDialogBuilder builds the layout each time the dialog opens and reads that stream's
 * current and maximum volume from AudioManager. VolumeSeekBarListener, created with this
 * preference as its owner, receives the bar's changes.
 */
package com.braretia.stopwatch;

import android.app.AlertDialog;
import android.content.Context;
import android.media.AudioManager;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import app.stopwatch.ui.VolumeSeekBarListener;

public class SeekBarPreference extends DialogPreference {

	public final AudioManager audioManager;
	/**
	 * Replaced with a new SeekBar each time the dialog is prepared; it stays null until then.
	 */
	public SeekBar seekBar;
	public final Context context;
	public final VolumeSeekBarListener volumeListener;
	
	public SeekBarPreference(Context c, AttributeSet attrs) {
		super(c, attrs);
		volumeListener = new VolumeSeekBarListener(this);

		this.context = c;
		audioManager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);	}

	@Override
	public final void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        LinearLayout layout = new LinearLayout(context);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setMinimumWidth(400);


        layout.setPadding(20, 20, 20, 20);
        int alarmStream = AudioManager.STREAM_ALARM;
        try {
        	// The stream is stored as a string, and a missing key yields "4". Any parse failure is
        	// swallowed and leaves alarmStream at STREAM_ALARM.
        	String alarmStreamStr = context.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS).getString("alarmStream", "4");
        	alarmStream = Integer.parseInt(alarmStreamStr);
        } catch(Exception ex) {}
        this.seekBar = new SeekBar(context);
        // Max and progress come from the same stream, so the bar spans that stream's own volume
        // steps, e.g. 0 to 7 on a stream with seven steps.
        seekBar.setMax( audioManager.getStreamMaxVolume(alarmStream));
		seekBar.setProgress(audioManager.getStreamVolume(alarmStream));
		seekBar.setOnSeekBarChangeListener(volumeListener);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        seekBar.setLayoutParams(params);
        layout.addView(seekBar);

        // add it to the dialog
        builder.setView(layout);
        // A null label clears the negative button that DialogPreference set on the builder, so the
        // dialog shows no cancel button.
        builder.setNegativeButton(null,null);
		super.onPrepareDialogBuilder(builder);
		
	}
	

}
