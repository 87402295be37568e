package notifications;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;

import com.braretia.stopwatch.R;

import app.stopwatch.state.StopwatchPrefs;

/**
 * The end of a countdown: plays the alarm chosen in the settings and vibrates, and stops both
 * when the alarm is reset. Also picks the notification's small progress icon.
 */
public final class TimerNotifier {
    public static MediaPlayer player;
    public static Vibrator vibrator;

    /**
     * Plays the internal sound (alarmSelection) or the ringtone (ringSelection), as alarmType
     * says, on the stream alarmStream, looping when loop is on; vibrates when vibrate is on.
     */
    public static void showFinishedNotification(Service service) {
        SharedPreferences sp = service.getSharedPreferences("StopWatch", Context.MODE_MULTI_PROCESS);
        stop();
        if (sp.getBoolean("sound", true)) {
            MediaPlayer mp = null;
            try {
                mp = new MediaPlayer();
                String ring = sp.getString("ringSelection", null);
                if ("alarmRing".equals(StopwatchPrefs.getAlarmType(service)) && ring != null) {
                    mp.setDataSource(service, Uri.parse(ring));
                } else {
                    AssetFileDescriptor afd = service.getResources().openRawResourceFd(
                            StopwatchPrefs.alarmResourceFor(StopwatchPrefs.getAlarmSelection(service)));
                    try {
                        mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    } finally {
                        afd.close();
                    }
                }
                mp.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(
                        Integer.parseInt(sp.getString("alarmStream", "4"))).build());
                mp.setLooping(sp.getBoolean("loop", false));
                mp.prepare();
                mp.start();
                player = mp;
            } catch (Exception e) {
                Log.e("StopWatch", "Couldn't play alarm", e);
                if (mp != null) mp.release();
            }
        }
        if (sp.getBoolean("vibrate", true)) {
            vibrator = (Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VibrationEffect.createWaveform(new long[]{0, 500, 500}, sp.getBoolean("loop", false) ? 0 : -1));
            }
        }
    }

    /** Silences the alarm and removes the alarm notification. */
    public static void clearNotifications(Service service) {
        stop();
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        if (nm != null) nm.cancelAll();
    }

    static void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator = null;
        }
    }

    /** Icon of the first 10 minutes, step is the quarter minute reached. */
    public static int iconUnder10(int step) {
        return R.drawable.stat_progress_under10;
    }

    /** Icon from 10 to 90 minutes, step is the minute reached. */
    public static int iconBetween(int step) {
        return R.drawable.stat_progress_between;
    }

    /** Icon from 90 minutes on, step is the quarter hour reached. */
    public static int iconOver90(int step) {
        return R.drawable.stat_progress_over90;
    }
}
