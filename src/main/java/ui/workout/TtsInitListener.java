/*
 * Finishes setting up the workout service's speech engine once it reports init. On a success
 * status it selects the default locale and sets audio attributes, and ttsReady records whether
 * speaking can be used.
 */
package ui.workout;

import android.media.AudioAttributes;
import android.speech.tts.TextToSpeech;

import com.braretia.stopwatch.workout.WorkoutForegroundService;

import java.util.Locale;

public final class TtsInitListener implements TextToSpeech.OnInitListener {
    public final WorkoutForegroundService service;

    public TtsInitListener(WorkoutForegroundService workoutForegroundService) {
        this.service = workoutForegroundService;
    }

    @Override // android.speech.tts.TextToSpeech.OnInitListener
    public final void onInit(int i) {
        boolean z;
        WorkoutForegroundService workoutForegroundService = this.service;
        if (i == 0) {
            int language = workoutForegroundService.tts.setLanguage(Locale.getDefault());
            // Any setLanguage result other than -1 or -2 counts as ready.
            if (language != -1 && language != -2) {
                z = true;
            } else {
                z = false;
            }
            workoutForegroundService.ttsReady = z;
            AudioAttributes build = new AudioAttributes.Builder().setUsage(12).setContentType(1).build();
            try {
                workoutForegroundService.tts.setAudioAttributes(build);
                return;
            } catch (Throwable unused) {
                return;
            }
        }
        // Any status other than 0 marks speech as unavailable.
        workoutForegroundService.ttsReady = false;
    }
}
