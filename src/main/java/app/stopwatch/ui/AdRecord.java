package app.stopwatch.ui;

import com.braretia.stopwatch.StopWatchActivity;
import com.spiddekauga.android.ui.showcase.IShowcaseListener;
import com.spiddekauga.android.ui.showcase.MaterialShowcaseView;

/**
 * Counts the dismissed steps of the first-run tour (steps is their number plus one); after the
 * last one the tour is recorded as run (beenRun2035), so it is not offered again.
 */
public final class AdRecord implements IShowcaseListener {
    public final StopWatchActivity activity;
    public final int[] counter;
    public final int steps;

    public AdRecord(StopWatchActivity activity, int[] counter, int steps) {
        this.activity = activity;
        this.counter = counter;
        this.steps = steps;
    }

    @Override
    public final void onShowcaseDisplayed(MaterialShowcaseView view) {
    }

    @Override
    public final void onShowcaseDismissed(MaterialShowcaseView view) {
        if (++counter[0] >= steps - 1) {
            activity.getSharedPreferences("StopWatch", 4).edit().putBoolean("beenRun2035", true).apply();
        }
    }
}
