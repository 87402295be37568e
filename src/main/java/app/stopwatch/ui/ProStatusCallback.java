/*
 * Runs when the consent flow completes. It marks the activity as not premium and may offer the
 * first-run prompt. It then reveals the premium menu entry and starts a remote-config fetch whose
 * result goes to a PurchaseResultConsumer with action 1.
 */
package app.stopwatch.ui;

import android.view.MenuItem;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StopWatchActivity;

import ads2.AdController;
import ads2.ConsentCallback;

public final class ProStatusCallback implements ConsentCallback {
    public final StopWatchActivity activity;
    public final int mode;

    public ProStatusCallback(StopWatchActivity activity, final int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        activity.isPremium = false;
        // -1 (not the first day) skips the first-run tour. Values 50 and up are offered it.
        if (activity.randomNumber != -1) {
            if (activity.randomNumber >= 50) {
                activity.maybeShowFirstRunPrompt();
            }
        }

        // The options menu may not be built yet, so both the menu and the item are checked for
        // null.
        if (activity.optionsMenu != null) {
            MenuItem item = activity.optionsMenu.findItem(R.id.premium);
            if (item != null) {
                item.setVisible(true);
            }
        }

        if (!activity.isPremium) {
            try {
                AdController.fetchRemoteConfig(new PurchaseResultConsumer(activity, 1));
            } catch (Exception e) {
            }
        }
    }
}
