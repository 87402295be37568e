/*
 * Keeps an ongoing foreground notification in step with a running stopwatch or countdown. Each
 * UPDATE_STOPWATCH_EVENT restores the saved state, acquires a wake lock into the static field
 * shared with TimerService if none is stored, and rebuilds the notification. Building the
 * notification posts message 0 to handler with a delay that lands on the next minute or 15-second
 * boundary. STOP_STOPWATCH_EVENT as a start action removes that message and stops the service; the
 * same action is also registered as a broadcast in onCreate. When a countdown has no time left,
 * the service fires the CountDownFinished broadcast, cancels the countdown alarm and stops itself.
 */
package com.braretia.stopwatch.timer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.mediacodec.c_2;
import com.google.android.exoplayer2.s1_2;
import com.braretia.stopwatch.CountDownFinished;
import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;
import com.braretia.stopwatch.StopWatchActivity;

import notifications.TimerNotifier;
import app.stopwatch.state.StopwatchPrefs;
import app.stopwatch.state.StopwatchState;
import app.tasks.TaskRunnable;
import app.stopwatch.ui.ThemeColors;
import app.stopwatch.ui.TimeDisplay;
import app.stopwatch.ui.TimerNotificationHelper;

import webmessage.StopWatchState;

/**
 * Handles updating the ongoing stopwatch / timer notification.
 * The saved state is restored before each update.
 * <p>
 * The notification is refreshed every 15s below 10 minutes and every minute above.
 */
public final class UpdateTimerService extends Service {

    private static final String TAG = "UpdateTimerService";
    private static final boolean DEBUG = true;

    public UpdateTimerService() {
    }

    private final static int UPDATE_NOTIFICATION_ID = 5;
    private final static String UPDATE_CHANNEL_ID = "update";

    /**
     * Creates the silent, default-importance channel used by both layouts. Creating it again with
     * the same id keeps a single channel, so it can run on every refresh.
     */
    @SuppressLint("NewApi")
    public static void createUpdateChannel(UpdateTimerService service) {
        Resources r = service.getResources();
        CharSequence name = r.getString(R.string.update_channel_name);
        String description = r.getString(R.string.update_channel_description);

        int importance = NotificationManager.IMPORTANCE_DEFAULT;
        NotificationChannel channel = new NotificationChannel(UPDATE_CHANNEL_ID, name, importance);
        channel.setDescription(description);
        NotificationManager notificationManager = service.getSystemService(NotificationManager.class);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
    }

    public final static String UPDATE_STOPWATCH_EVENT = "com.braretia.stopwatch.UPDATE_NOTIFICATION";

    public final static String STOP_STOPWATCH_EVENT = "com.braretia.stopwatch.STOP_UPDATE_NOTIFICATION";

    /**
     * Registered in onCreate for STOP_STOPWATCH_EVENT and unregistered in onDestroy. The two calls
     * must stay paired, since unregistering a receiver that was never registered throws
     * IllegalArgumentException.
     */
    public final s1_2 stopReceiver = new s1_2(this, 4);

    /**
     * Refreshes are scheduled as messages with what 0 on this main-looper handler. Each stop path
     * in this class removes message 0 before the service goes away.
     */
    public final c_2 handler = new c_2(this, Looper.getMainLooper(), 1);

    public long startTime = SystemClock.elapsedRealtime();
    /**
     * The no-argument constructor binds it to the looper of the thread that constructs the
     * service. updateRunnable is removed from it in onDestroy.
     */
    public final Handler callbackHandler = new Handler();
    public final TaskRunnable updateRunnable = new TaskRunnable(this, 10);
    /**
     * Reset to the elapsed-realtime clock on each UPDATE_STOPWATCH_EVENT.
     */
    public long lastUpdateTime = SystemClock.elapsedRealtime();

    @Nullable
    @Override
    public final IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();
        // Runtime receivers for non-system broadcasts need an explicit export flag on recent
        // Android versions. RECEIVER_EXPORTED also lets broadcasts from other apps reach it.
        registerReceiver(stopReceiver, new IntentFilter(STOP_STOPWATCH_EVENT), Context.RECEIVER_EXPORTED);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the pending refresh, the receiver and the runnable, so nothing calls back into
        // the destroyed service.
        handler.removeMessages(0);
        unregisterReceiver(stopReceiver);
        callbackHandler.removeCallbacks(updateRunnable);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) Log.i(TAG, "onStartCommand");
        String action;
        // A null intent or a missing action does nothing beyond returning START_NOT_STICKY.
        if (intent != null && ((action = intent.getAction()) != null)) {
            if (DEBUG) Log.i(TAG, "onStartCommand Action " + action);
            switch (action) {
                // Accepted and ignored here.
                case TimerService.RESET_EXPIRED_TIMERS:
                    break;
                case UPDATE_STOPWATCH_EVENT:
                    StopwatchPrefs.restoreState(this, false);
                    // Same static field and tag as in TimerService, so a lock acquired here is the
                    // one a reset action there releases. No new lock is taken while one is stored.
                    if (com.bumptech.glide.c_2.a == null) {
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        // Keep the CPU running while the notification is updated
                        com.bumptech.glide.c_2.a = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "stopwatchtimer:finished");
                        com.bumptech.glide.c_2.a.acquire();
                    }
                    this.lastUpdateTime = SystemClock.elapsedRealtime();
                    // A failure while building is only logged. If it happens before the message is
                    // posted, no further refresh is scheduled.
                    try {
                        showChronometerNotification(this);
                    } catch (Exception exception) {
                        Log.e(TAG, "make notification failed", exception);
                    }
                    break;
                case STOP_STOPWATCH_EVENT:
                    this.handler.removeMessages(0);
                    this.stopSelf();
                    break;
                default:
                    Log.w(TAG, "Unhandled action: " + action);
                    break;
            }
        }
        return START_NOT_STICKY;
    }


    /**
     * When StopWatchState does not report running, no notification is posted and no refresh is
     * scheduled.
     */
    public final void showChronometerNotification(UpdateTimerService service) {
        createUpdateChannel(service);
        createUpdateChannel(service);

        // Dispatches on StopWatchState.isStopwatchMode to either the stopwatch layout or the countdown
        // layout.
        if (StopWatchState.isRunning()) {
            boolean countUp = StopWatchState.isStopwatchMode;

            if (countUp) {
                Log.i(TAG, "createUpNotification");
                createUpNotification(service);
            } else {
                Log.i(TAG, "createDownNotification");
                createDownNotification(service);
            }
        }
    }

    /**
     * Simplified stopwatch notification using chronometer
     */
    private void createUpNotification(UpdateTimerService service) {

        Resources r = service.getResources();
        String title = r.getString(R.string.stopwatch);
        String description = r.getString(R.string._1_minute_elapsed);
        String over10h = r.getString(R.string.over_10_hours_elapsed);

        boolean ongoing = true;

        long elapsed = StopWatchState.elapsedTime();

        // Example: elapsed 125000 ms gives 2 minutes, 125 seconds and delay 60000 - 5000 = 55000
        // ms. The next refresh therefore lands at 180000 ms, on the minute boundary.
        int elapsedMinutes = (int) (elapsed / MINUTE);
        int elapsedSeconds = (int) (elapsed / 1000L);
        long delay = MINUTE - (elapsed % MINUTE);
        int icon;

        // Below one minute the one-minute string gets a "< " prefix. At exactly one minute it
        // stays as it is, and from two minutes on TimeDisplay's short format replaces it.
        if (elapsedMinutes < 1) {
            description = "< " + description;
        } else if (elapsedMinutes != 1) {
            TimeDisplay td = new TimeDisplay();
            td.setElapsed(elapsed);
            description = td.formatShort();
        }

        // From just under 10 hours on, the generic icon and the "over 10 hours" title are shown
        if (elapsed > 35999000L) {
            icon = R.drawable.stopwatch_bw;
        } else {
            if (elapsedMinutes > 89) {
                // From 90 minutes on there is one icon per 15 minutes: 120 minutes gives (30 / 15)
                // + 1 = 3.
                icon = TimerNotifier.iconOver90(((elapsedMinutes - 90) / 15) + 1);
            } else if (elapsedMinutes < 10) {
                // Under 10 minutes the refresh moves to 15-second steps. Elapsed 47000 ms gives
                // delay 15000 - 2000 = 13000 ms and icon index (int)(47 / 15.0) + 1 = 4.
                delay = 15000L - (elapsed % 15000L);
                icon = TimerNotifier.iconUnder10((int) (elapsedSeconds / 15d) + 1);
            } else {
                // From 10 to 89 minutes the icon index is the minute count plus one, so 45 minutes
                // gives 46.
                icon = TimerNotifier.iconBetween(elapsedMinutes + 1);
            }
            // over10h becomes the content title. It keeps the over-10-hours string only above the
            // threshold, and there the delay stays minute-aligned.
            over10h = description;
        }

        Log.i(TAG, "createUpNotification " + over10h + " " + title);

        Notification.Builder b = new Notification.Builder(service, UPDATE_CHANNEL_ID);
        b.setAutoCancel(false);
        b.setContentTitle(over10h);
        b.setContentText(title);
        b.setWhen(System.currentTimeMillis());
        b.setSmallIcon(icon);
        b.setOngoing(ongoing);
        RemoteViews cv = new RemoteViews(getPackageName(), R.layout.notification_chron);
        // setChronometer expects its base in the SystemClock.elapsedRealtime time base. The view
        // keeps counting on its own between refreshes.
        cv.setChronometer(R.id.chronometer, StopwatchState.startTime, null, true);
        cv.setTextViewText(R.id.title, title);
        b.setCustomContentView(cv);
        b.setStyle(new Notification.DecoratedCustomViewStyle());
        b.setColor(ThemeColors.primaryBlue);
        TimerNotificationHelper.addStopAction(service, r, b);
        b.setContentIntent(PendingIntent.getActivity(service, 0, new Intent(service, StandardStopWatchActivity.class), PendingIntent.FLAG_MUTABLE));

        Notification n = b.build();

        startForeground(UPDATE_NOTIFICATION_ID, n);

        // The new message is obtained before removeMessages(0) but is not yet queued, so only
        // older pending refreshes are dropped. At most one refresh stays scheduled.
        Message message = handler.obtainMessage(0);
        handler.removeMessages(0);
        handler.sendMessageDelayed(message, delay);
    }

    /**
     * Timer notification using chronometer
     */
    private void createDownNotification(UpdateTimerService service) {

        long elapsedMs = StopwatchPrefs.now();

        // The static value subtracted here is also the count-down chronometer base below.
        long remaining = com.bumptech.glide.d_2.d - elapsedMs;

        Resources r = service.getResources();
        String title = r.getString(R.string._1_minute_left);
        String description = r.getString(R.string.timer);

        boolean ongoing = true;

        long nextMs = elapsedMs;
        // These hold whole minutes and seconds of the remaining time. Integer division truncates
        // toward zero, so -30000 ms gives 0 minutes and the "< " title.
        int elapsedMinutes = (int) (remaining / MINUTE);
        int elapsedSeconds = (int) (remaining / 1000L);

        // For any positive remaining this gives 1 to 60000 ms, so the refresh lands as remaining
        // reaches a whole minute. For example, 125000 gives 4999 + 1 = 5000 ms, refreshing at
        // 120000; exactly 120000 gives 60000 rather than 0.
        long offset = (remaining - 1) % MINUTE + 1;
        nextMs += offset;
        // This logs only when remaining is negative. For example, -5000 gives -5001 % 60000 + 1 =
        // -5000, so nextMs falls before now.
        if (nextMs < elapsedMs) Log.e("StopWatch", "Due to update again before now!");

        if (elapsedMinutes < 1) {
            title = "< " + title;
        } else if (elapsedMinutes != 1) {
            TimeDisplay td = new TimeDisplay();
            td.setElapsed(remaining);
            title = td.formatShort();
        }

        int icon;
        if (elapsedMinutes > 89) {
            icon = TimerNotifier.iconOver90(((elapsedMinutes - 90) / 15) + 1);
        } else if (elapsedMinutes < 10) {
            // Under 10 minutes the step is 15 seconds: remaining 47000 ms gives 1999 + 1 = 2000
            // ms, refreshing at 45000.
            offset = (remaining - 1) % 15000L + 1;
            icon = TimerNotifier.iconUnder10((int) (elapsedSeconds / 15d) + 1);
        } else {
            icon = TimerNotifier.iconBetween(elapsedMinutes + 1);
        }
        Log.i(TAG, "createDownNotification " + title + " " + description);

        PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, new Intent(service, StandardStopWatchActivity.class), PendingIntent.FLAG_MUTABLE);

        Notification.Builder b = new Notification.Builder(service, UPDATE_CHANNEL_ID);
        b.setAutoCancel(false);
        b.setContentTitle(title);
        b.setContentText(description);
        b.setWhen(System.currentTimeMillis());
        b.setSmallIcon(icon);
        b.setOngoing(ongoing);
        RemoteViews cv = new RemoteViews(getPackageName(), R.layout.notification_chron);
        cv.setChronometer(R.id.chronometer, com.bumptech.glide.d_2.d, null, true);
        // Count-down mode shows the time left until the base instead of the time since it. This
        // RemoteViews call needs Android 7.0 (API 24).
        cv.setChronometerCountDown(R.id.chronometer, true);
        cv.setTextViewText(R.id.title, description);
        b.setCustomContentView(cv);
        b.setStyle(new Notification.DecoratedCustomViewStyle());
        b.setColor(ThemeColors.primaryBlue);
        TimerNotificationHelper.addStopAction(service, r, b);
        b.setContentIntent(pendingIntent);

        Notification n = b.build();

        startForeground(UPDATE_NOTIFICATION_ID, n);

        // Once no time is left, no further refresh is scheduled.
        if (remaining > 0) {
            Message message = handler.obtainMessage(0);
            handler.removeMessages(0);
            handler.sendMessageDelayed(message, offset);
        }

        // With zero or less left, the CountDownFinished receiver is invoked through a
        // PendingIntent and the countdown alarm is cancelled. Then the pending refresh is removed,
        // stopForeground(true) takes down the notification, and the service stops.
        if (remaining <= 0) {
            Log.i(TAG, "Countdown finished, sending CountDownFinished broadcast and stopping UpdateTimerService");

            // Send CountDownFinished broadcast when timer reaches 0
            PendingIntent countDownIntent = PendingIntent.getBroadcast(service, 0, new Intent(service, CountDownFinished.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            try {
                countDownIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Log.e(TAG, "Failed to send CountDownFinished pending intent", e);
            }

            StopWatchActivity.cancelCountdownAlarm(service);
            handler.removeMessages(0);

            try {
                stopForeground(true);
            } catch (Exception exception) {
                Log.e(TAG, "Error stopping foreground", exception);
            }

            stopSelf();
        }
    }

    /**
     * One minute in milliseconds. As an int it is promoted to long in the arithmetic with elapsed
     * and remaining.
     */
    private static final int MINUTE = 60 * 1000;
}
