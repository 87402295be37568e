/*
 * Runs an interval workout (a preparation stage, then alternating work and rest stages) as a
 * foreground service controlled by intent actions. onStartCommand builds the stage list on the
 * first start or when a new workout is requested. Later actions for pause, resume, next, previous,
 * voice and stop move stageIndex, remainingSeconds and deadlineMillis, which are shared with the
 * tick runnable posted on the main-thread handler. After each state change, updateNotification
 * rebuilds the ongoing notification and broadcasts an ACTION_STATE intent limited to this app's
 * package. finishWorkout ends the run and replaces the foreground notification with a dismissible
 * one.
 */
package com.braretia.stopwatch.workout;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.core.app.NotificationCompat;

import app.tasks.TaskRunnable;

import com.google.android.exoplayer2.s1_2;
import com.braretia.stopwatch.R;

import java.util.ArrayList;
import java.util.Locale;

import ui.workout.TtsInitListener;
import workout.LifecycleHandler;

public class WorkoutForegroundService extends Service {

    /**
     * Equals the speaking value of voiceMode, so a new service starts with voice cues on.
     */
    public static final int NONE = 0;
    // 0 speaks the workout cues aloud, 1 keeps the voice silent
    public int voiceMode = NONE;
    public AudioManager audioManager;

    private static final String CHANNEL_ID = "workout_channel";
    /**
     * The ongoing notification, its updates and the final completed notification all share this
     * ID, so each one replaces the previous one.
     */
    private static final int NOTIFICATION_ID = 7001;

    /**
     * These defaults stay in use until a start intent supplies valid values. With 8 sets the list
     * holds 1 preparation, 8 work and 7 rest stages, 16 in all.
     */
    public int sets = 8;
    public long workSeconds = 20L;
    public long restSeconds = 10L;
    public long prepSeconds = 3L;

    // Stage types: 1 = preparation, 2 = work, 3 = rest
    public final ArrayList<LifecycleHandler> stages = new ArrayList<>();
    /**
     * Whole seconds left in the current stage. It is frozen while paused and is the value shown
     * and summed into the total remaining time.
     */
    public int stageIndex = 0;
    public long remainingSeconds = 0L;

    /**
     * started becomes true after the first build, done is set only by finishWorkout, and paused
     * changes only while started and not done.
     */
    public boolean paused = false;
    public boolean done = false;
    public boolean started = false;

    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Based on elapsedRealtime, so wall-clock changes do not shift it. It is reset to now plus
     * remainingSeconds * 1000 whenever a stage is entered or resumed.
     */
    public long deadlineMillis = 0L;

    /**
     * Posted on handler whenever the countdown starts or restarts. Each of those paths removes it
     * first, so these paths never leave two copies queued.
     */
    public final TaskRunnable tickRunnable = new TaskRunnable(this, 12);

    public TextToSpeech tts;
    public s1_2 noisyReceiver;
    public boolean ttsReady = false;
    /**
     * Integer.MIN_VALUE means no countdown number is recorded for the current stage. It is reset
     * on every stage change and every voice-mode change.
     */
    public int lastSpokenCountdown = Integer.MIN_VALUE;

    /**
     * Bolds only the time part. For example ("00:15", " - Rest (2/8)") gives "00:15 - Rest (2/8)"
     * with characters 0 to 5 in bold.
     */
    public static SpannableString boldPrefixSpan(String time, String rest) {
        String full = time + rest;
        SpannableString ss = new SpannableString(full);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ss;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered, so the service is driven only through start intents.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The channel uses IMPORTANCE_LOW, so the frequent updates do not make a sound.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            NotificationChannel ch = new NotificationChannel(
                    CHANNEL_ID,
                    "Workout",
                    NotificationManager.IMPORTANCE_LOW
            );
            ch.setLockscreenVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            nm.createNotificationChannel(ch);
        }

        try {
            // Shuts down any earlier engine before replacing it. Errors are ignored, so they
            // cannot stop onCreate.
            if (tts != null) tts.shutdown();
        } catch (Throwable ignored) {}
        // speak stays silent until ttsReady is true.
        ttsReady = false;
        tts = new TextToSpeech(getApplicationContext(), new TtsInitListener(this));


        noisyReceiver = new s1_2(this, 6);

        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
        filter.addAction(Intent.ACTION_HEADSET_PLUG);

        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        filter.addAction("android.bluetooth.a2dp.profile.action.CONNECTION_STATE_CHANGED");

        // A failed registration is swallowed and the service keeps running without the receiver.
        try {
            registerReceiver(noisyReceiver, filter);
        } catch (Throwable ignored) {}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the tick and any other queued callback, so nothing runs on the handler after
        // destruction.
        handler.removeCallbacksAndMessages(null);

        // Wrapped in try because registration may have failed silently in onCreate.
        if (noisyReceiver != null) {
            try {
                unregisterReceiver(noisyReceiver);
            } catch (Throwable ignored) {}
        }

        if (tts != null) {
            try { tts.stop(); } catch (Throwable ignored) {}
            try { tts.shutdown(); } catch (Throwable ignored) {}
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the service is restarted with a null intent, its state is kept and it keeps
        // running.
        if (intent == null) return START_STICKY;

        String action = intent.getAction();

        if ("ACTION_START_OR_RESUME".equals(action)) {
            // Numeric extras default to -1, so a missing extra is distinguishable from a real
            // value.
            boolean newWorkout = intent.getBooleanExtra("extra_new_workout", false);
            int sets = intent.getIntExtra("extra_sets", -1);
            long workSeconds = intent.getLongExtra("extra_work_seconds", -1);
            long restSeconds = intent.getLongExtra("extra_rest_seconds", -1);
            long prepSeconds = intent.getLongExtra("extra_prep_seconds", -1);

            // A start while a workout is running only republishes state, unless extra_new_workout
            // is true.
            if (!started || newWorkout) {
                // sets must be positive, but durations may be 0. Out-of-range values keep the
                // previous settings.
                if (sets > 0) this.sets = sets;
                if (workSeconds >= 0) this.workSeconds = workSeconds;
                if (restSeconds >= 0) this.restSeconds = restSeconds;
                if (prepSeconds >= 0) this.prepSeconds = prepSeconds;

                started = true;
                paused = false;
                done = false;
                stageIndex = 0;
                lastSpokenCountdown = Integer.MIN_VALUE;

                stages.clear();
                stages.add(new LifecycleHandler(1, this.prepSeconds, getString(R.string.label_get_ready), 0, this.sets));
                // Rest stages go only between sets, so there is no rest after the final work
                // stage.
                for (int i = 1; i <= this.sets; i++) {
                    stages.add(new LifecycleHandler(2, this.workSeconds, "Work", i, this.sets));
                    if (i < this.sets) {
                        stages.add(new LifecycleHandler(3, this.restSeconds, "Rest", i, this.sets));
                    }
                }

                // Index 0 always exists because the preparation stage is added even when
                // prepSeconds is 0.
                remainingSeconds = stages.get(stageIndex).durationSeconds;
                deadlineMillis = SystemClock.elapsedRealtime() + remainingSeconds * 1000L;

                startForeground(NOTIFICATION_ID, buildNotification());

                // Drops callbacks left from a previous workout before posting the tick, so only
                // one countdown runs.
                handler.removeCallbacksAndMessages(null);
                handler.post(tickRunnable);

                broadcastState();
                NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (nm != null) nm.notify(NOTIFICATION_ID, buildNotification());
            } else {
                updateNotification();
            }
            return START_STICKY;
        }

        if ("ACTION_REQUEST_STATE".equals(action)) {
            updateNotification();
            return START_STICKY;
        }

        if ("ACTION_PAUSE".equals(action)) {
            // Pausing removes the tick and leaves remainingSeconds frozen. Repeated pauses do
            // nothing.
            if (started && !done && !paused) {
                paused = true;
                handler.removeCallbacks(tickRunnable);
                updateNotification();
            }
            return START_STICKY;
        }

        if ("ACTION_RESUME".equals(action)) {
            if (started && !done && paused) {
                paused = false;
                // The deadline is rebuilt from the frozen remainingSeconds, so paused time is not
                // counted. A partly elapsed second is counted again in full.
                deadlineMillis = SystemClock.elapsedRealtime() + remainingSeconds * 1000L;
                handler.removeCallbacks(tickRunnable);
                handler.post(tickRunnable);
                updateNotification();
            }
            return START_STICKY;
        }

        if ("ACTION_NEXT".equals(action)) {
            if (!started || done) return START_STICKY;
            // Skipping forward from the last stage finishes the workout instead of moving.
            if (stageIndex < stages.size() - 1) {
                stageIndex++;
                lastSpokenCountdown = Integer.MIN_VALUE;
                LifecycleHandler s = stages.get(stageIndex);
                remainingSeconds = s.durationSeconds;
                deadlineMillis = SystemClock.elapsedRealtime() + remainingSeconds * 1000L;

                // The cue depends on the stage type. speak also checks voiceMode and ttsReady.
                if (voiceMode == 0) {
                    String msg = s.type == 2 ? "Work"
                            : s.type == 3 ? "Rest"
                            : "Preparation";
                    speak(msg, true);
                }

                updateNotification();
                // While paused, the new stage shows its full duration but does not count down
                // until resume.
                if (!paused) {
                    handler.removeCallbacks(tickRunnable);
                    handler.post(tickRunnable);
                }
            } else {
                finishWorkout();
            }
            return START_STICKY;
        }

        if ("ACTION_PREV".equals(action)) {
            if (!started) return START_STICKY;

            if (done) {
                done = false;
                paused = false;

                int target = -1;
                // Going back from a finished workout targets the last rest stage. With 8 sets that
                // is index 14 (rest 7), so the final work stage at index 15 is not restarted. With
                // 1 set there is no rest, and the target becomes the last index, 1.
                for (int i = stages.size() - 1; i >= 0; i--) {
                    if (stages.get(i).type == 3) {
                        target = i;
                        break;
                    }
                }
                if (target == -1) target = Math.max(0, stages.size() - 1);

                stageIndex = target;
                lastSpokenCountdown = Integer.MIN_VALUE;
                remainingSeconds = stages.get(stageIndex).durationSeconds;
                deadlineMillis = SystemClock.elapsedRealtime() + remainingSeconds * 1000L;

                // Foreground is taken again because finishWorkout had stopped it.
                startForeground(NOTIFICATION_ID, buildNotification());
                updateNotification();
                handler.removeCallbacks(tickRunnable);
                handler.post(tickRunnable);
                return START_STICKY;
            }

            // At the preparation stage there is nothing earlier to move to.
            if (stageIndex <= 0) return START_STICKY;
            stageIndex--;
            lastSpokenCountdown = Integer.MIN_VALUE;
            remainingSeconds = stages.get(stageIndex).durationSeconds;
            deadlineMillis = SystemClock.elapsedRealtime() + remainingSeconds * 1000L;
            updateNotification();
            if (!paused) {
                handler.removeCallbacks(tickRunnable);
                handler.post(tickRunnable);
            }
            return START_STICKY;
        }

        if ("ACTION_TOGGLE_VOICE".equals(action)) {
            setVoiceMode(voiceMode == 0 ? 1 : 0);
            return START_STICKY;
        }

        if ("ACTION_SET_VOICE_MODE".equals(action)) {
            // The mode defaults to 0 when the extra is missing, which switches voice on.
            int mode = intent.getIntExtra("extra_voice_mode", 0);
            setVoiceMode(mode);
            return START_STICKY;
        }

        if ("ACTION_STOP".equals(action)) {
            // START_NOT_STICKY keeps the system from recreating the service after an explicit
            // stop.
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        // Unknown actions are ignored and the service keeps running.
        return START_STICKY;
    }

    /**
     * Builds the UI state from the same fields the notification uses, so both always show the same
     * stage and time.
     */
    public final void broadcastState() {
        Intent i = new Intent("ACTION_STATE");
        // setPackage limits delivery to receivers in this app.
        i.setPackage(getPackageName());

        String stageText;
        if (done) {
            stageText = "Completed";
        } else if (stageIndex >= 0 && stageIndex < stages.size()) {
            LifecycleHandler s = stages.get(stageIndex);
            if (s.type == 2) {
                stageText = "Work " + s.setIndex + "/" + s.totalSets;
            } else if (s.type == 3) {
                stageText = "Rest " + s.setIndex + "/" + s.totalSets;
            } else {
                stageText = s.label;
            }
        } else {
            stageText = "Workout";
        }

        String timerText;
        if (done) {
            timerText = getString(R.string.label_done);
        } else {
            timerText = formatTime(remainingSeconds);
        }

        // Sums the rest of the current stage and every later stage. At the start with the
        // defaults, 3 + 8*20 + 7*10 = 233 seconds, shown as "03:53".
        long remTotal = 0L;
        if (!done) {
            for (int j = stageIndex; j < stages.size(); j++) {
                LifecycleHandler s = stages.get(j);
                remTotal += (j == stageIndex) ? remainingSeconds : s.durationSeconds;
            }
        }
        String remainingText = formatTime(remTotal);

        i.putExtra("state_stage_text", stageText);
        i.putExtra("state_timer_text", timerText);
        i.putExtra("state_remaining_text", remainingText);
        i.putExtra("state_is_paused", paused);
        i.putExtra("state_is_done", done);
        // Back is allowed after finishing because ACTION_PREV can reopen a completed workout.
        i.putExtra("state_can_prev", !stages.isEmpty() && (done || stageIndex > 0));
        // This is false on the last stage, even though ACTION_NEXT there still finishes the
        // workout.
        i.putExtra("state_can_next", stageIndex < stages.size() - 1 && !done);

        i.putExtra("state_voice_mode", voiceMode);

        String voiceWarning = null;
        // Warns when voice is on but the music stream volume is 0. The extra is left out
        // otherwise.
        if (voiceMode == 0 && audioManager != null) {
            int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (vol == 0) voiceWarning = "Voice enabled - volume is 0";
        }
        if (voiceWarning != null) i.putExtra("state_voice_warning", voiceWarning);

        sendBroadcast(i);
    }

    public final void finishWorkout() {
        done = true;
        paused = false;
        remainingSeconds = 0L;
        // Stops the tick and any queued callback before the final cue, so no countdown continues.
        handler.removeCallbacksAndMessages(null);

        if (voiceMode == 0) {
            speak("Finished workout", true);
        }

        broadcastState();

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // stopForeground(true) removes the ongoing notification, then the same ID is reposted
            // as a non-ongoing, auto-cancel one.
            stopForeground(true);

            NotificationCompat.Builder nb = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.drawable.stopwatch_bw)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("00:00 - Completed")
                    .setOngoing(false)
                    .setOnlyAlertOnce(true)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
            nb.setAutoCancel(true);
            nb.setShowWhen(false);

            nm.notify(NOTIFICATION_ID, nb.build());
        }
    }

    /**
     * Minutes are not wrapped at the hour: 125 gives "02:05" and 3600 gives "60:00".
     */
    public static String formatTime(long seconds) {
        long m = seconds / 60L;
        long s = seconds % 60L;
        return String.format(Locale.US, "%02d:%02d", m, s);
    }

    /**
     * Every notification refresh also broadcasts the state, so the UI and the notification change
     * together.
     */
    public final void updateNotification() {
        broadcastState();
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.notify(NOTIFICATION_ID, buildNotification());
    }

    public final Notification buildNotification() {
        CharSequence text;
        if (done) {
            text = boldPrefixSpan("00:00", " - Completed");
        } else {
            String time = formatTime(remainingSeconds);
            if (stageIndex >= 0 && stageIndex < stages.size()) {
                LifecycleHandler s = stages.get(stageIndex);
                if (s.type == 2) {
                    text = boldPrefixSpan(time, " - Work (" + s.setIndex + "/" + s.totalSets + ")");
                } else if (s.type == 3) {
                    text = boldPrefixSpan(time, " - Rest (" + s.setIndex + "/" + s.totalSets + ")");
                } else {
                    text = boldPrefixSpan(time, " - Preparation");
                }
            } else {
                text = boldPrefixSpan(time, " - Workout");
            }
        }

        // Same zero-volume check as broadcastState, appended after a bullet separator.
        String voiceWarning = null;
        if (voiceMode == 0 && audioManager != null) {
            int vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (vol == 0) voiceWarning = "Voice enabled - volume is 0";
        }
        if (voiceWarning != null && !voiceWarning.trim().isEmpty()) {
            text = TextUtils.concat(text, " • ", voiceWarning);
        }

        Intent open = new Intent(this, WorkoutActivity.class);
        // Brings an existing WorkoutActivity to the front instead of stacking a new copy.
        open.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Android 12 and later require a mutability flag. FLAG_UPDATE_CURRENT reuses the
        // PendingIntent with request code 100.
        final int pendingFlags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;

        PendingIntent pi = PendingIntent.getActivity(this, 100, open, pendingFlags);

        NotificationCompat.Builder nb = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.stopwatch_bw)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(text)
                .setOngoing(true)
                .setOnlyAlertOnce(true)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        nb.setShowWhen(false);
        nb.setContentIntent(pi);
        return nb.build();
    }

    /**
     * Any value other than 1 follows the voice-on path below. Both paths stop speech that is in
     * progress and clear the recorded countdown.
     */
    public final void setVoiceMode(int newMode) {
        voiceMode = newMode;

        if (voiceMode == 1) {
            if (tts != null) {
                try { tts.stop(); } catch (Throwable ignored) {}
            }
            lastSpokenCountdown = Integer.MIN_VALUE;
            updateNotification();
            return;
        }

        if (tts != null) {
            try { tts.stop(); } catch (Throwable ignored) {}
        }
        lastSpokenCountdown = Integer.MIN_VALUE;

        if (!paused && stageIndex >= 0 && stageIndex < stages.size()) {
            // Rounds the time left up to whole seconds: 1500 ms left gives (1500 + 999) / 1000 =
            // 2.
            long remaining = Math.max(0L, (deadlineMillis - SystemClock.elapsedRealtime() + 999L) / 1000L);
            LifecycleHandler s = stages.get(stageIndex);
            long dur = Math.max(0L, s.durationSeconds);

            // Remaining seconds from 2 to 5, capped by the stage length, are recorded without
            // being spoken. A remaining value of 1 is spoken at once so the last second still gets
            // a cue.
            if (remaining >= 2 && remaining <= Math.min(5L, dur)) {
                lastSpokenCountdown = (int) remaining;
            } else if (remaining == 1L) {
                speak("1", true);
                lastSpokenCountdown = 1;
            }
        }
        updateNotification();
    }

    /**
     * QUEUE_FLUSH drops any queued utterances before speaking, and QUEUE_ADD appends to them.
     */
    public final void speak(String msg, boolean flush) {
        if (voiceMode != 0) return;
        if (!ttsReady || tts == null) return;

        int q = flush ? TextToSpeech.QUEUE_FLUSH : TextToSpeech.QUEUE_ADD;
        // The utterance ID is built from elapsedRealtime, so calls made in different milliseconds
        // get distinct IDs.
        tts.speak(msg, q, null, "utt_" + SystemClock.elapsedRealtime());
    }
}
