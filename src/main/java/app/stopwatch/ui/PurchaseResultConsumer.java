/*
 * Handles the option string that the ad controller returns. Action 0 takes the first branch, and
 * any other action takes the default branch.
 */
package app.stopwatch.ui;

import com.braretia.stopwatch.StopWatchActivity;

import ads2.AdController;
import java.util.Objects;
import java.util.function.Consumer;
import webmessage.StopWatchState;

public final class PurchaseResultConsumer implements Consumer {
    public final StopWatchActivity activity;
    public final int action;

    public PurchaseResultConsumer(StopWatchActivity activity, final int action) {

        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void accept(Object data) {
        // Only options "B" and "C" act here; null or any other value does nothing, because
        // Objects.equals matches neither.
        switch (action) {
            case 0:
                String normalizedOption = (String) data;
                if (Objects.equals(normalizedOption, "B") || Objects.equals(normalizedOption, "C")) {
                    if (activity.adController.isInterstitialExpired()) {
                        activity.adController.loadInterstitialAd(activity, null);
                    }

                    // While the stopwatch runs, no interstitial is shown, and only "C" records an
                    // evaluation with false. When it is stopped, both options show one for
                    // "screen".
                    if (StopWatchState.isRunning()) {
                        if (Objects.equals(normalizedOption, "C")) {
                            AdController.logAdEvaluation(activity, false, "screen");
                        }
                    } else {
                        activity.showInterstitial(normalizedOption, "screen");
                    }
                }
                return;

            default:
                // The banner always loads here, and option "B" also preloads an interstitial.
                this.activity.adController.loadBannerAd(activity);
                String localClass = (String) data;
                if (Objects.equals(localClass, "B")) {
                    activity.adController.loadInterstitialAd(activity, null);
                }
        }
    }
}
