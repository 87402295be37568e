/*
 * Saves a duration picked in a countdown dialog when one of its buttons is clicked. Only action
 * code 2 does anything. It reads minutes and seconds from the dialog's two-column wheel picker and
 * stores their total as whole seconds under the work or rest preference, depending on the
 * set-listener mode. It then refreshes the activity's workout summary and dismisses the dialog
 * passed as the extra argument.
 */
package ads.adapter

import android.app.Dialog
import android.view.View
import app.stopwatch.ui.CountdownDialogBuilder

/**
 * target and arg are cast according to the action code, so for code 2 target must be a
 * CountdownDialogBuilder and arg a Dialog, or the cast throws.
 */
class ActionClickListener(private val kind: Int, private val target: Any, private val arg: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            2 -> {
                val self = target as CountdownDialogBuilder
                // Picker columns: 0 = minutes, 1 = seconds
                val minutes = self.wheelPicker.getSelectedIndex(0)
                val seconds = self.wheelPicker.getSelectedIndex(1)
                // Using Long keeps the multiply from overflowing; for example, 2 minutes and 30
                // seconds gives 150, which is narrowed with toInt before it is stored.
                val totalSeconds = (minutes * 60L) + seconds

                val onSetListener = self.onSetListener
                when (onSetListener.mode) {
                    // Mode 1 edits the work duration, every other mode the rest duration
                    1 -> {
                        val activity = onSetListener.activity
                        activity.workoutViewModel!!.prefs.edit().putInt("key_work", totalSeconds.toInt()).apply()
                        activity.updateWorkoutSummary()
                    }
                    else -> {
                        val activity = onSetListener.activity
                        activity.workoutViewModel!!.prefs.edit().putInt("key_rest", totalSeconds.toInt()).apply()
                        activity.updateWorkoutSummary()
                    }
                }
                // The dialog is dismissed only after the preference write and the summary refresh,
                // so it stays open if either of them throws.
                val dialog = arg as Dialog
                dialog.dismiss()
            }
        }
    }
}
