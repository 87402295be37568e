/*
 * Runs an interval workout screen whose timing lives in WorkoutForegroundService. onCreate applies
 * the saved colour scheme and font, then reads sets, work, rest and preparation times from the
 * launching intent. It starts the service with those values and registers a receiver for
 * "ACTION_STATE" broadcasts. It also wires five buttons to WorkoutClickListener with indices 0 to
 * 4. Later commands such as pause, state requests and stop go through sendServiceAction. onDestroy
 * always unregisters the receiver, but only stops the service and clears its notification when the
 * activity is finishing.
 */
package com.braretia.stopwatch.workout;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.s1_2;
import com.braretia.stopwatch.R;

import app.stopwatch.ui.ColorScheme;

import ads2.AdController;

import app.stopwatch.state.StopwatchPrefs;

import util.OrientationHelper;

import ui.workout.DialogClickListener;
import ui.workout.WorkoutClickListener;
import ui.workout.InsetsMarginListener;

import app.ui.callbacks.BackPressCallback;

public class WorkoutActivity extends AppCompatActivity {
    /**
     * The defaults in these four fields are overwritten in onCreate from intent extras, so they
     * never reach the service.
     */
    public int setCount = 8;
    public long workSeconds = 20L;
    public long restSeconds = 10L;
    public long prepSeconds = 3L;
    public String label = null;

    public s1_2 stateReceiver;

    public TextView timeText;
    public TextView roundText;
    public TextView timerText;

    public CardView forwardCard;
    public CardView backwardCard;
    public CardView pauseCard;
    public ImageView pauseIcon;

    public int lastState = -1;
    public boolean isPaused = false;

    public ImageView closeIcon;

    public boolean isWorkoutDone = false;
    public int voiceState = 0; // 0 = ON, 1 = Muted

    public ImageView voiceIcon;
    public AdController settingsHelper;
    public int fontIndex;
    public Typeface customTypeface;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        EdgeToEdge.enable(this);

        super.onCreate(savedInstanceState);

        settingsHelper = AdController.getInstance();

        fontIndex = StopwatchPrefs.getFontIndex(this);
        // Font indices 0 and 1 use no asset, so styleText falls back to Typeface.DEFAULT; higher
        // indices load StopwatchPrefs.fontFiles at that index.
        customTypeface = fontIndex > 1 ? Typeface.createFromAsset(getAssets(), StopwatchPrefs.fontFiles[fontIndex]) : null;

        SharedPreferences basePreference = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS);
        String colorPref = basePreference.getString("colorScheme", "Pure Black");
        ColorScheme colorScheme = ColorScheme.loadScheme(this, colorPref);
        // The theme must be set before setContentView so the inflated layout picks it up.
        setTheme(colorScheme.themeRes);
        setContentView(R.layout.activity_workout);
        OrientationHelper.setWindowColor(getWindow(), colorScheme.accentColor);
        View root = findViewById(R.id.cl_workout_root);
        root.setBackgroundColor(colorScheme.accentColor);

        timeText = findViewById(R.id.tv_time);
        roundText = findViewById(R.id.tv_current_round);
        timerText = findViewById(R.id.tv_timer);

        styleText(R.id.tv_time, colorScheme);
        styleText(R.id.tv_current_round, colorScheme);
        styleText(R.id.tv_timer, colorScheme);
        styleText(R.id.tv_remaining, colorScheme);


        pauseCard = findViewById(R.id.card_pause);
        forwardCard = findViewById(R.id.card_forward);
        backwardCard = findViewById(R.id.card_backword);


        pauseIcon = findViewById(R.id.iv_pause);
        closeIcon = findViewById(R.id.iv_close);
        voiceIcon = findViewById(R.id.iv_voice);

        updateVoiceIcon();

        // These are the margins as inflated from the layout, read before any insets are applied.
        // InsetsMarginListener receives these original values rather than whatever margins the
        // views hold later.
        final int baseBackwardBottom = ((android.view.ViewGroup.MarginLayoutParams) backwardCard.getLayoutParams()).bottomMargin;
        final int basePauseBottom    = ((android.view.ViewGroup.MarginLayoutParams) pauseCard.getLayoutParams()).bottomMargin;
        final int baseForwardBottom  = ((android.view.ViewGroup.MarginLayoutParams) forwardCard.getLayoutParams()).bottomMargin;
        final int baseCloseTop       = ((android.view.ViewGroup.MarginLayoutParams) closeIcon.getLayoutParams()).topMargin;
        final int baseVoiceTop       = ((android.view.ViewGroup.MarginLayoutParams) voiceIcon.getLayoutParams()).topMargin;
        final int baseEndMargin = ((android.view.ViewGroup.MarginLayoutParams) voiceIcon.getLayoutParams()).rightMargin;

        androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(root,
                new InsetsMarginListener(this, baseBackwardBottom, basePauseBottom, baseForwardBottom, baseCloseTop, baseEndMargin, baseVoiceTop));

        boolean hasPro = getIntent().getBooleanExtra("hasPro", false);

        // A missing extra gives 0, for example when the activity is reopened from the notification
        // without extras. In that case all four values sent to the service are 0.
        setCount = getIntent().getIntExtra("sets", DEFAULT_ZERO);
        // The int extra is widened to long, and startWorkoutService sends it as a long extra.
        workSeconds = getIntent().getIntExtra("workSeconds", DEFAULT_ZERO);
        restSeconds = getIntent().getIntExtra("restSeconds", DEFAULT_ZERO);
        prepSeconds = getIntent().getIntExtra("prepSeconds", DEFAULT_ZERO);


        // On recreation, such as after rotation, or when reopened without extras (from the
        // notification), this is false. extra_new_workout then tells the service this is not a
        // fresh workout.
        boolean isNewWorkout = savedInstanceState == null && getIntent().hasExtra("sets");
        //  START SERVICE
        startWorkoutService(isNewWorkout);

        // Receiver
        stateReceiver = new s1_2(this, 5);
        // A new receiver is registered on every onCreate, which is why onDestroy unregisters it on
        // every destroy, including rotation.
        IntentFilter filter = new IntentFilter("ACTION_STATE");

        if (android.os.Build.VERSION.SDK_INT >= 33) {
            // From API 33, registering a receiver for non-system broadcasts needs an explicit
            // exported or not-exported flag; this one is registered as exported.
            registerReceiver(stateReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(stateReceiver, filter);
        }

        // PAUSE CLICK
        pauseCard.setOnClickListener(new WorkoutClickListener(this, DEFAULT_ZERO));

        forwardCard.setOnClickListener(new WorkoutClickListener(this, 1));

        backwardCard.setOnClickListener(new WorkoutClickListener(this, 2));
        closeIcon.setOnClickListener(new WorkoutClickListener(this, 3));
        voiceIcon.setOnClickListener(new WorkoutClickListener(this, 4));

        // The hasPro extra defaults to false, so a launch without it fetches the ad configuration.
        if (!hasPro)
        ads2.AdController.fetchRemoteConfig(new androidx.core.location.a_2(this, 2));


        getOnBackPressedDispatcher().addCallback(this,
                new BackPressCallback(this, 1));
    }


    /*  SEND SERVICE ACTION */
    public final void sendServiceAction(String action) {
        Intent intent = new Intent(this, WorkoutForegroundService.class);
        intent.setAction(action);

        // This path adds no workout extras, unlike startWorkoutService.
        if ("ACTION_START_OR_RESUME".equals(action)) {
            try {
                // If starting as a foreground service throws, the same intent is retried with a
                // plain startService.
                ContextCompat.startForegroundService(this, intent);
            } catch (Throwable ignored) {
                startService(intent);
            }
            return;
        }

        if ("ACTION_STOP".equals(action)) {
            // stopService matches by component only, so a fresh intent without an action is
            // enough.
            Intent stop = new Intent(this, WorkoutForegroundService.class);
            stopService(stop);
            return;
        }

        // optional actions
        try {
            // Other actions, such as "ACTION_PAUSE" and "ACTION_REQUEST_STATE", are delivered with
            // startService, and any failure to start is dropped silently.
            startService(intent);
        } catch (Throwable ignored) {}
    }

    public final void styleText(int viewId, ColorScheme s) {
        TextView t = findViewById(viewId);

        // Text takes the scheme's windowColor, while onCreate paints the root background with
        // accentColor.
        t.setTextColor(s.windowColor);

        if (customTypeface != null) {
            t.setTypeface(customTypeface);
        } else {
            t.setTypeface(Typeface.DEFAULT);
        }
    }

    public final void confirmQuit() {

        // A finished workout closes at once, with no pause and no dialog.
        if (isWorkoutDone) {
            // If workout already finished don't pause service again
            Intent intent = new Intent(this, WorkoutForegroundService.class);
            stopService(intent);
            finish();
            return;
        }

        // PAUSE SERVICE only for manual quit
        sendServiceAction("ACTION_PAUSE");

        // The dialog cannot be dismissed by back press or outside touch, so the paused workout
        // waits until Quit (listener index 0) or Cancel (index 1) is chosen.
        new android.app.AlertDialog.Builder(this)
                .setTitle(getString(R.string.label_pause_workout))
                .setMessage(getString(R.string.label_do_you_want_to_quit_the_workout))
                .setPositiveButton(getString(R.string.label_quit), new DialogClickListener(this, DEFAULT_ZERO))
                .setNegativeButton(getString(R.string.label_cancel), new DialogClickListener(this, 1))
                .setCancelable(false)
                .show();
    }

    public final void startWorkoutService(boolean isNewWorkout) {
        Intent intent = new Intent(this, WorkoutForegroundService.class);
        intent.setAction("ACTION_START_OR_RESUME");
        // isNewWorkout is false after recreation or when the extras are missing, and the service
        // receives that flag together with the timing values.
        intent.putExtra("extra_new_workout", isNewWorkout);

        intent.putExtra("extra_sets", setCount);
        intent.putExtra("extra_work_seconds", workSeconds);
        intent.putExtra("extra_rest_seconds", restSeconds);
        intent.putExtra("extra_prep_seconds", prepSeconds);

        try {
            ContextCompat.startForegroundService(this, intent);
        } catch (Throwable ignored) {
            startService(intent); // fallback
        }
    }

    public final void updateVoiceIcon() {
        if (voiceIcon == null) return;

        // Only state 1 shows the muted icon; every other value shows the volume-up icon.
        if (voiceState == 1) {
            voiceIcon.setImageResource(R.drawable.pob_ic_volume_off_black_24dp);
            voiceIcon.setContentDescription("Voice muted");
        } else {
            voiceIcon.setImageResource(R.drawable.pob_ic_volume_up_black_24dp);
            voiceIcon.setContentDescription("Voice guidance");
        }
    }

    public final String getOrientationName() {
        // Any orientation other than landscape, including an undefined one, reports "portrait".
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? "landscape"
                : "portrait";
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        if (stateReceiver != null) {
            try { unregisterReceiver(stateReceiver); } catch (Throwable ignored) {}
        }

        // isFinishing is false during a configuration change such as rotation. A rotated screen
        // therefore leaves the service and its notification running for the recreated activity.
        if (isFinishing()) {
            // Clear leftover notification (even if service is already gone)
            NotificationManager nm =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification 7001 is cancelled even when the service has already stopped, so no
            // stale notification is left behind.
            if (nm != null) nm.cancel(7001);

            Intent stop = new Intent(this, WorkoutForegroundService.class);
            stopService(stop);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Each time the screen returns to the foreground, including right after onCreate, it asks
        // the service for its current state.
        sendServiceAction("ACTION_REQUEST_STATE");
    }

    /**
     * This constant is used both as the default for the intent extras and as listener index 0 for
     * the pause and quit-dialog handlers.
     */
    public static final int DEFAULT_ZERO = 0;
    public static final int sharedState = 0;

}
