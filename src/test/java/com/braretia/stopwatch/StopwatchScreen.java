package com.braretia.stopwatch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Opens the launcher screen as Android does and reads what the stopwatch shows. */
public final class StopwatchScreen {

    /**
     * Frames wait for the clock: otherwise each frame a tap posts lets Robolectric's clock pass by
     * the frame delay and moves the stopwatch's times.
     */
    public static ActivityController<StandardStopWatchActivity> launch() {
        ShadowChoreographer.setPaused(true);
        return Robolectric.buildActivity(StandardStopWatchActivity.class).setup();
    }

    public static StandardStopWatchActivity open() {
        return launch().get();
    }

    /** Lets s seconds of the app's clock pass, one display tick (100 ms) at a time. */
    public static void seconds(long s) {
        for (long i = 0; i < s * 10; i++) ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    /** The six digits as the screen last set them, e.g. "0:01:05.0". */
    public static String digits(StopWatchActivity a) {
        return a.getHoursDigit().text + ":" + a.getMinutesTensDigit().text + a.getMinutesDigit().text + ":"
                + a.getSecondsTensDigit().text + a.getSecondsDigit().text + "." + a.getTenthsDigit().text;
    }

    /** The lap rows from the top, each "Lap n lapTime totalTime". */
    public static List<String> rows(StopWatchActivity a) {
        ViewGroup splits = a.findViewById(R.id.splits);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < splits.getChildCount(); i++) {
            rows.add(text(splits.getChildAt(i).findViewById(R.id.lap)) + " " + text(splits.getChildAt(i).findViewById(R.id.lapTime))
                    + " " + text(splits.getChildAt(i).findViewById(R.id.totalTime)));
        }
        return rows;
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /** Waits for the app to start the service cls (the stopwatch starts its notification on a thread of its own). */
    public static Intent startedService(Class<?> cls) throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 500; i++) {
            for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
                if (intent.getComponent().getClassName().equals(cls.getName())) return intent;
            }
            Thread.sleep(10);
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }
}
