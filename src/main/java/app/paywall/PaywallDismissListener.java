package app.paywall;

import android.content.DialogInterface;

/**
 * When the paywall closes, forgets it and runs the actions that were waiting for it.
 */
public final class PaywallDismissListener implements DialogInterface.OnDismissListener {
    public final PaywallDialogHelper helper;
    public final Object[] actions;

    public PaywallDismissListener(PaywallDialogHelper helper, Object[] actions) {
        this.helper = helper;
        this.actions = actions;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        helper.dialog = null;
        for (Object action : actions) ((Runnable) action).run();
    }
}
