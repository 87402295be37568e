package app.dispatch

import android.app.AlertDialog
import android.view.View
import ads.mediation.NativeAdMapperImpl
import app.paywall.PaywallDialogHelper

// Handles a click with one of several actions, chosen by kind, against target.
class ClickDispatcher(val target: Any,
                      val kind: Int) : View.OnClickListener {
    /**
     * Target must have the type cast for its kind. Kinds 1 and 14 need a non-null view.
     */
    override fun onClick(view: View?) { when (kind) {
        1 -> (target as NativeAdMapperImpl).handleClick(view!!)
        13 -> (target as PaywallDialogHelper).dialog.dismiss()
        14 -> (target as NativeAdMapperImpl).handleClick(view!!)
        15 -> (target as AlertDialog).dismiss()
    } }
}
