/*
 * Consumes a mode string and, when it equals "B" or "C", asks the held activity to show an
 * interstitial tagged with that mode and the placement given at construction. Any other value,
 * null included, does nothing, since Objects.equals returns false for null.
 */
package app.stopwatch.ui;

import com.braretia.stopwatch.StopWatchActivity;

import java.util.Objects;
import java.util.function.Consumer;

public final class ModeChangeConsumer implements Consumer {
    public final StopWatchActivity activity;
    public final String placement;

    public ModeChangeConsumer(StopWatchActivity stopWatchActivity, String str) {
        this.activity = stopWatchActivity;
        this.placement = str;
    }

    @Override // java.util.function.Consumer
    public final void accept(Object obj) {
        String str = (String) obj;
        int i = StopWatchActivity.defaultMode;
        StopWatchActivity stopWatchActivity = this.activity;
        stopWatchActivity.getClass();
        if (Objects.equals(str, "B") || Objects.equals(str, "C")) {
            stopWatchActivity.showInterstitial(str, this.placement);
        }
    }
}
