package app.work;

import com.braretia.stopwatch.StopWatchActivity;

/**
 * Runs after the paywall closes: a user who did not buy gets the ads set up.
 */
public final class WorkProgressLogger implements Runnable {
    public final StopWatchActivity activity;
    public final int kind;

    public WorkProgressLogger(StopWatchActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (!activity.isPremium) StopWatchActivity.startAdSetup(activity);
    }
}
