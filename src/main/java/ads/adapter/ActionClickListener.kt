package ads.adapter

import android.app.Dialog
import android.view.View
import android.widget.ImageButton
import app.stopwatch.ui.CountdownDialogBuilder
import com.inmobi.media.D7
import com.inmobi.media.d8
import com.smaato.sdk.core.mvvm.model.imagead.ImageAdContentView

/**
 * One listener class serves several click targets; kind picks the branch and how target and arg
 * are cast, so a kind that doesn't match the objects passed in throws ClassCastException on click.
 */
class ActionClickListener(private val kind: Int, private val target: Any, private val arg: Any?) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                val self = target as VideoBannerAd
                val button = arg as ImageButton
                // With no player yet the icon stays as it is, but the controls are still shown and
                // the hide timer restarts.
                self.player?.let { player ->
                    if (player.isPlaying) {
                        player.pause()
                        button.setImageResource(android.R.drawable.ic_media_play)
                    } else {
                        player.play()
                        button.setImageResource(android.R.drawable.ic_media_pause)
                    }
                }
                self.showControls()
            }
            1 -> {
                val self = target as ImageAdContentView
                val listener = arg as View.OnClickListener
                ImageAdContentView.b(self, listener, v)
            }
            2 -> {
                val self = target as CountdownDialogBuilder
                // Picker columns: 0 = minutes, 1 = seconds
                val minutes = self.wheelPicker.selectedValue(0)
                val seconds = self.wheelPicker.selectedValue(1)
                // For example, 2 minutes and 30 seconds gives 150 seconds; it is computed as Long
                // and narrowed with toInt when stored.
                val totalSeconds = (minutes * 60L) + seconds

                val onSetListener = self.onSetListener
                when (onSetListener.mode) {
                    // Mode 1 edits the work duration, every other mode the rest duration
                    1 -> {
                        val activity = onSetListener.activity
                        activity.settings.preferences.edit().putInt("key_work", totalSeconds.toInt()).apply()
                        activity.refreshIntervals()
                    }
                    else -> {
                        val activity = onSetListener.activity
                        activity.settings.preferences.edit().putInt("key_rest", totalSeconds.toInt()).apply()
                        activity.refreshIntervals()
                    }
                }
                // The dialog is closed only after the preference is written and the intervals are
                // refreshed.
                val dialog = arg as Dialog
                dialog.dismiss()
            }
            else -> {
                val self = target as d8
                val ad = arg as D7
                d8.a(self, ad, v)
            }
        }
    }
}
