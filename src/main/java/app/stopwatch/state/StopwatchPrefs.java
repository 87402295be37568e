/*
 * Persists stopwatch and countdown state and a few user settings in SharedPreferences, and picks
 * the clock used for timing. restoreState and saveState mirror each other. They move the static
 * fields of StopwatchState and the d_2 countdown fields to and from the "state" file under CU_,
 * CD_ and lapN keys. Settings such as the alarm type and ad time go to the separate "StopWatch"
 * file. The static initializer runs before any method here and decides from Build.DEVICE whether
 * now() reads elapsedRealtime or the wall clock.
 */
package app.stopwatch.state;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.braretia.stopwatch.R;

import com.bumptech.glide.d_2;

import webmessage.StopWatchState;

import java.util.ArrayList;
import java.util.Iterator;

@SuppressWarnings("ALL")
public abstract class StopwatchPrefs {
    /**
     * Set once in the static initializer; when false, now() returns wall-clock time instead of
     * time since boot.
     */
    public static boolean useRealTime;

    public static final String[] fontFiles = new String[]{"", "bold", "Asap-Regular.ttf", "Lato-Regular.ttf", "Play-Regular.ttf", "Roboto-Light.ttf", "Roboto-Thin.ttf"};

    public static String getAlarmSelection(ContextWrapper wrapper) {
        // Mode 4 is Context.MODE_MULTI_PROCESS, and every accessor in this class opens its file
        // with it. The result is "default" when no selection has been stored.
        SharedPreferences settings = wrapper.getSharedPreferences("StopWatch", 4);
        String selection = settings.getString("alarmSelection", "default");
        return selection;
    }


    public static String getAlarmType(Context context) {
        // Returns "alarmInternal" when no type has been saved; saveAlarmType writes the same key.
        SharedPreferences settings = context.getSharedPreferences("StopWatch", 4);
        String alarmType = settings.getString("alarmType", "alarmInternal");
        return alarmType;

    }

    public static int getFontIndex(Context context) {
        // Returns index 0 when no font has been stored.
        SharedPreferences settings = context.getSharedPreferences("StopWatch", 4);
        return settings.getInt("font", 0);
    }


    public static String getKeepAwake(Context context) {
        SharedPreferences settings = context.getSharedPreferences("StopWatch", 4);
        // Stored as a string, not a boolean; returns "yes" when unset.
        String keepAwake = settings.getString("keepAwake", "yes");
        return keepAwake;

    }

    /**
     * elapsedRealtime counts from boot, keeps counting in deep sleep and ignores clock changes.
     * currentTimeMillis follows the wall clock and can jump when the clock is reset.
     */
    public static final long now() {
        if (!useRealTime) {
            return System.currentTimeMillis();
        }
        else {
            return SystemClock.elapsedRealtime();
        }
    }


    /**
     * Overwrites the StopwatchState fields and the d_2 countdown fields from the "state" file.
     * Missing keys give zero or false, except reset, which defaults to true. Laps are rebuilt only
     * when restoreLaps is true; otherwise the existing list is kept.
     */
    public static void restoreState(Context context, boolean restoreLaps) {
        Log.i("StopWatchActivity", "restoreState");
        long totalStart = SystemClock.elapsedRealtime();
        String prefName = "state";
        SharedPreferences settings = context.getSharedPreferences(prefName, 4);
        StopwatchState.lapCounter = settings.getInt("CU_lapCounter", 0);
        StopwatchState.running = settings.getBoolean("CU_running", false);
        StopwatchState.startTime = settings.getLong("CU_start", 0L);
        StopwatchState.pausedTime = settings.getLong("CU_paused", 0L);
        StopwatchState.splitTime = settings.getLong("CU_split", 0L);
        StopwatchState.reset = settings.getBoolean("CU_reset", true);
        if (restoreLaps) {
            // A stored total of zero or less ends the list just as a missing key does. Each split
            // is this total minus the previous one. For example, lap1=5000, lap2=12000 and no lap3
            // give two laps with splits 5000 and 7000.
            ArrayList laps = new ArrayList();
            boolean done = false;
            int lapCounter = 1;

            long prevTotalTime;
            // Laps are stored as "lap1", "lap2", ... until the first missing one
            for(prevTotalTime = 0L; !done; ++lapCounter) {
                Lap lap = null;
                long totalTime = settings.getLong("lap" + lapCounter, 0L);
                if (totalTime > 0L) {
                    lap = new Lap();
                    lap.splitDuration = totalTime - prevTotalTime;
                    lap.totalTime = totalTime;
                    lap.number = lapCounter;
                }

                if (lap != null) {
                    prevTotalTime = lap.totalTime;
                    laps.add(lap);
                } else {
                    done = true;
                }
            }

            // The rebuilt list replaces the old one, so old and restored laps are never merged.
            StopwatchState.laps = laps;
        }

        // Countdown keys are restored whatever restoreLaps is.
        d_2.b = settings.getLong("CD_countLeft", 0L);
        d_2.c = settings.getLong("CD_countDown", 0L);
        d_2.h_2 = settings.getLong("CD_countDown1", 0L);
        d_2.i_2 = settings.getLong("CD_countDown2", 0L);
        d_2.j = settings.getLong("CD_countDown3", 0L);
        d_2.d = settings.getLong("CD_countDownEnd", 0L);
        d_2.e = settings.getBoolean("CD_countDownOn", false);
        d_2.f_2 = settings.getBoolean("CD_running", false);
        d_2.g_2 = settings.getBoolean("CD_reset", false);
        // isStopwatchMode is always the opposite of the countdown-on flag.
        if (d_2.e) {
            StopWatchState.isStopwatchMode = false;
        } else {
            StopWatchState.isStopwatchMode = true;
        }

        Log.i("StopWatchActivity", "CountUpTimer.start " + StopwatchState.startTime);
        long totalEnd = SystemClock.elapsedRealtime();
        long totalDur = totalEnd - totalStart;
        Log.i("StopWatchActivity", "restore took total " + totalDur);
    }


    public static void saveAdTime(Context context, long adTime) {
        SharedPreferences settings = context.getSharedPreferences("StopWatch", 4);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("adtime", adTime);
        // commit writes synchronously on the calling thread, as in saveAlarmType and
        // saveTimeDifference.
        editor.commit();
    }


    public static void saveAlarmType(Activity activity, String alarmType) {
        SharedPreferences settings = activity.getSharedPreferences("StopWatch", 4);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("alarmType", alarmType);
        editor.commit();

    }


    /**
     * Writes the keys restoreState reads. With writeAllState, the whole "state" file is cleared
     * and every lap is stored as lapN holding its running total. SharedPreferences applies a clear
     * before the puts of the same edit, so the new values survive it. Without writeAllState, lap
     * keys are left as they were on disk. writeNow picks commit, which blocks until written, over
     * apply, which writes in the background.
     */
    public static void saveState(Context context, boolean writeAllState, boolean writeNow) {
        Log.i("StopWatchActivity", "saveState");
        long totalStart = SystemClock.elapsedRealtime();
        Log.i("StopWatchActivity", "CountUpTimer.start " + StopwatchState.startTime);
        String prefName = "state";
        SharedPreferences settings = context.getSharedPreferences(prefName, 4);
        SharedPreferences.Editor editor = settings.edit();
        if (writeAllState) {
            editor.clear();
        }

        editor.putInt("CU_lapCounter", StopwatchState.lapCounter);
        editor.putBoolean("CU_running", StopwatchState.running);
        editor.putLong("CU_start", StopwatchState.startTime);
        editor.putLong("CU_paused", StopwatchState.pausedTime);
        editor.putLong("CU_split", StopwatchState.splitTime);
        editor.putBoolean("CU_reset", StopwatchState.reset);
        if (writeAllState) {
            Iterator iterator = ((Iterable) StopwatchState.laps).iterator();

            while(iterator.hasNext()) {
                // restoreState stops at the first gap, so only laps numbered 1, 2, 3 and on
                // without a break come back.
                Lap lap = (Lap) iterator.next();
                editor.putLong("lap" + lap.number, lap.totalTime);
            }
        }

        editor.putLong("CD_countLeft", d_2.b);
        editor.putLong("CD_countDown", d_2.c);
        editor.putLong("CD_countDown1", d_2.h_2);
        editor.putLong("CD_countDown2", d_2.i_2);
        editor.putLong("CD_countDown3", d_2.j);
        editor.putLong("CD_countDownEnd", d_2.d);
        editor.putBoolean("CD_countDownOn", d_2.e);
        editor.putBoolean("CD_running", d_2.f_2);
        editor.putBoolean("CD_reset", d_2.g_2);
        // This first timing covers only building the edit, before anything is written.
        long totalEnd = SystemClock.elapsedRealtime();
        long totalDur = totalEnd - totalStart;
        Log.i("StopWatchActivity", "save took 1 " + totalDur);
        if (writeNow) {
            editor.commit();
        } else {
            editor.apply();
        }

        totalEnd = SystemClock.elapsedRealtime();
        totalDur = totalEnd - totalStart;
        Log.i("StopWatchActivity", "save took total " + totalDur);
    }


    public static void saveTimeDifference(Context context, long timeDifference) {
        SharedPreferences settings = context.getSharedPreferences("StopWatch", 4);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong("timeDifference", timeDifference);
        editor.commit();
    }

    /**
     * Any other value, including null, maps to the default alarm sound, because equals on a
     * literal returns false for null.
     */
    public static int alarmResourceFor(String v) {
        if ("alarm1".equals(v)) {
            return R.raw.alarm_1;
        }
        else if ("alarm2".equals(v)) {
            return R.raw.alarm_2;
        }
        else {
            return "alarm3".equals(v) ? R.raw.alarm_3 : R.raw.default_alarm;
        }
    }

    static {
        // Four listed device names switch now() to the wall clock; every other device uses
        // elapsedRealtime.
        String name = Build.DEVICE;
        useRealTime = true;
        // These devices fall back to wall-clock time
        if ("thunderc".equals(name)) {
            useRealTime = false;
        }
        else if ("thunderg".equals(name)) {
            useRealTime = false;
        }
        else if ("X500".equals(name)) {
            useRealTime = false;
        }
        else if ("su370".equals(name)) {
            useRealTime = false;
        }

        if (!useRealTime) {
            Log.i("StopWatch", "NOT USING REAL TIME");
        }
    }
}
