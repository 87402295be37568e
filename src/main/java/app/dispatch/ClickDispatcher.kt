package app.dispatch

import android.app.AlertDialog
import android.view.View
import app.paywall.PaywallDialogHelper

// Handles a click with one of several actions, chosen by kind, against target.
class ClickDispatcher(val target: Any,
                      val kind: Int) : View.OnClickListener {
    /**
     * Target must have the type cast for its kind.
     */
    override fun onClick(view: View?) { when (kind) {
        13 -> (target as PaywallDialogHelper).dialog.dismiss()
        15 -> (target as AlertDialog).dismiss()
    } }
}
