/*
 * Drives the alarm phase of a finished countdown through three start actions. On expiry it
 * acquires a wake lock unless one is already stored. It then makes a high-priority alarm
 * notification the foreground notification, posts the finished notification and, unless the saved
 * duration is "alarmUntilCanceled", schedules resetRunnable, which restarts this service with the
 * reset action. Both reset actions clear the notifications, release and null the wake lock in the
 * static field that UpdateTimerService also uses, and stop the service. Only the non-UI reset
 * enters the foreground first.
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
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.bumptech.glide.c_2;
import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StandardStopWatchActivity;

import notifications.TimerNotifier;
import app.stopwatch.ui.ThemeColors;

public final class TimerService extends Service {
    public static final int defaultFlags = 0;
    private static final String TAG = "TAG";

    private static final boolean DEBUG = true;
    public static final String RESET_EXPIRED_TIMERS_UI = "com.braretia.stopwatch.RESET_EXPIRED_TIMERS_UI";
    public static final String RESET_EXPIRED_TIMERS = "com.braretia.stopwatch.RESET_EXPIRED_TIMERS";
    public static final String ACTION_TIMER_EXPIRED = "com.braretia.stopwatch.TIMER_EXPIRED";

    private static final String ALARM_CHANNEL_ID = "alarm2";
    private static final int ALARM_NOTIFICATION_ID = 2;

    /**
     * Static and bound to the main looper, so an auto-reset posted by one expiry is still there to
     * be cleared by the next one, even when a new service instance handles it.
     */
    private static final Handler resetHandler = new Handler(Looper.getMainLooper());

    public TimerService() {
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("NewApi")
    public static void createAlarmChannel(TimerService service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        Resources r = service.getResources();
        CharSequence name = r.getString(R.string.channel_name);
        String description = r.getString(R.string.channel_description);

        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel channel = new NotificationChannel(ALARM_CHANNEL_ID, name, importance);
        channel.setDescription(description);
        NotificationManager notificationManager = service.getSystemService(NotificationManager.class);
        channel.enableLights(true);
        channel.setLightColor(0xFF0000FF);
        channel.setBypassDnd(true);
        channel.setSound(null, null);
        notificationManager.createNotificationChannel(channel);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // Switching on a null String throws NullPointerException, so a null intent or action lands
        // in the catch. That exception, like any other, is printed, and the method still returns
        // START_NOT_STICKY.
        try {
            String action = intent.getAction();
            switch (action) {
                case ACTION_TIMER_EXPIRED:
                    if (DEBUG) Log.e(TAG, "TimerService -> onStartCommand: ACTION_TIMER_EXPIRED");
                    // Acquires only when no lock is stored, so repeated expiries share one lock.
                    // acquire() has no timeout; the lock is held until a reset action releases it
                    // and clears the field.
                    if (c_2.a == null) {
                        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
                        // Keep the CPU running while the alarm goes off
                        c_2.a = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "stopwatchtimer:finished");
                        c_2.a.acquire();
                    }
                    showAlarmNotification(this);
                    TimerNotifier.showFinishedNotification(this);
                    SharedPreferences sp = getSharedPreferences("StopWatch", MODE_MULTI_PROCESS);

                    String alarmDuration = sp.getString("alarmDuration", "alarm5seconds");
                    // Drops any auto-reset still pending from an earlier expiry, so the alarm
                    // period restarts from this one.
                    resetHandler.removeCallbacksAndMessages(null);
                    if (!"alarmUntilCanceled".equals(alarmDuration)) {
                        // 10000 ms is the fallback for any unrecognised setting. For example,
                        // "alarm20seconds" gives 20000 ms, after which resetRunnable sends
                        // RESET_EXPIRED_TIMERS.
                        long delayMs = 10000;
                        if ("alarm2seconds".equals(alarmDuration)) {
                            delayMs = 2000L;
                        } else if ("alarm5seconds".equals(alarmDuration)) {
                            delayMs = 5000L;
                        } else if ("alarm10seconds".equals(alarmDuration)) {
                            delayMs = 10000L;
                        } else if ("alarm20seconds".equals(alarmDuration)) {
                            delayMs = 20000L;
                        }
                        resetHandler.postDelayed(resetRunnable, delayMs);
                    }
                    break;
                case RESET_EXPIRED_TIMERS:
                    if (DEBUG) Log.e(TAG, "TimerService -> onStartCommand: ACTION_RESET_EXPIRED_TIMERS");

                    createAlarmChannel(this);

                    NotificationCompat.Builder b = new NotificationCompat.Builder(this, ALARM_CHANNEL_ID);
                    b.setSmallIcon(R.drawable.stopwatch_bw);
                    b.setContentTitle(getString(R.string.app_name));
                    b.setContentText(getString(R.string.resetting_timer));
                    b.setPriority(Notification.PRIORITY_MIN);

                    // On Android 8.0+ this action arrives via startForegroundService, which
                    // obliges the service to call startForeground promptly. A minimum-priority
                    // notification under id 99 satisfies that before the service stops.
                    startForeground(99, b.build());

                    TimerNotifier.clearNotifications(this);

                    // Nulling the field lets the next expiry acquire a fresh lock.
                    if (c_2.a != null) {
                        c_2.a.release();
                        c_2.a = null;
                    }
                    stopSelf();
                    break;
                // Same cleanup as RESET_EXPIRED_TIMERS, but the service never enters the
                // foreground.
                case RESET_EXPIRED_TIMERS_UI:
                    if (DEBUG) Log.e(TAG, "TimerService -> onStartCommand: ACTION_RESET_EXPIRED_TIMERS_UI");

                    TimerNotifier.clearNotifications(this);
                    if (c_2.a != null) {
                        c_2.a.release();
                        c_2.a = null;
                    }
                    stopSelf();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_NOT_STICKY;
    }

    /**
     * Builds a non-auto-cancelling, lock-screen-public alarm notification. Its Reset action
     * restarts this service with RESET_EXPIRED_TIMERS, and tapping it opens
     * StandardStopWatchActivity. Resources come from the given service, but startForeground runs
     * on this instance.
     */
    public final void showAlarmNotification(TimerService service) {
        createAlarmChannel(service);
        Resources r = service.getResources();
        CharSequence name = r.getString(R.string.app_name);
        CharSequence description = r.getString(R.string.countdown_finished);

        NotificationCompat.Builder b = new NotificationCompat.Builder(service, ALARM_CHANNEL_ID);
        b.setAutoCancel(false);
        b.setContentTitle(name);
        b.setContentText(description);
        b.setWhen(System.currentTimeMillis());
        b.setSmallIcon(R.drawable.stopwatch_bw);
        b.setCategory("alarm");
        b.setPriority(NotificationCompat.PRIORITY_HIGH);
        b.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        b.setColor(ThemeColors.primaryBlue);
        b.setPriority(NotificationCompat.PRIORITY_HIGH);
        Intent resetIntent = new Intent(service, TimerService.class).setAction(RESET_EXPIRED_TIMERS);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across expiries and
        // refreshes its contents.
        PendingIntent resetPendingIntent = PendingIntent.getService(service, 0, resetIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        b.addAction(R.drawable.ic_stat_stop, r.getString(R.string.reset).toUpperCase(), resetPendingIntent);
        b.setContentIntent(PendingIntent.getActivity(service, 0, new Intent(service, StandardStopWatchActivity.class), PendingIntent.FLAG_MUTABLE));

        Notification n = b.build();
        // With the "loop" preference set, FLAG_INSISTENT repeats the notification's sound until it
        // is cancelled or the notification shade is opened.
        boolean loop = service.getSharedPreferences("StopWatch", MODE_MULTI_PROCESS).getBoolean("loop", false);
        if (loop) {
            n.flags = n.flags | Notification.FLAG_INSISTENT;
        }
        startForeground(ALARM_NOTIFICATION_ID, n);
    }

    /**
     * Posted by resetHandler once the alarm duration ends. On Android 8.0+ it starts the service
     * with startForegroundService, and the RESET_EXPIRED_TIMERS branch then makes the required
     * startForeground call.
     */
    public final Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent(TimerService.this, TimerService.class);
            intent.setAction(RESET_EXPIRED_TIMERS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }
    };
}
