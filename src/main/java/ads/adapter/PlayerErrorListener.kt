/*
 * Reports every player playback error as an ad load failure of the AdWrapper, with the fixed code
 * 1001 and the exception message.
 */
package ads.adapter

import ads.mediation2.AdError2
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class PlayerErrorListener(private val listener: AdWrapper) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        listener.listener.onFailure(
            AdError2(1001, "Error loading ad: ${error.message}")
        )
    }
}
