package app.paywall;

import android.app.Dialog;

/**
 * Holds the paywall dialog while it is open, so that a second paywall is not stacked on it.
 */
public final class PaywallDialogHelper {
    public Dialog dialog;
}
