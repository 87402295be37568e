/*
 * Turns IMA ad error events into failure callbacks for the host chosen by the code. With code 0
 * the host is a VideoBannerAd. An error during ad playback only lets content resume, unless the
 * user paused it. An error before playback tears down the load timer, loader, player and pending
 * hide task, drops the view references and reports the failure. Any other code casts the host to
 * AdWrapper and reports the failure at once.
 */
package ads.adapter

import ads.mediation2.AdError2
import ads.mediation2.AdHost
import com.google.ads.interactivemedia.v3.api.AdErrorEvent

class AdErrorHandler(private val owner: AdHost, private val kind: Int) : AdErrorEvent.AdErrorListener {
    override fun onAdError(adErrorEvent: AdErrorEvent) {
        when (kind) {
            0 -> {
                val self = owner as VideoBannerAd
                // While an ad is playing, the failure is not reported to the listener; playback
                // falls back to content instead.
                if (self.isAdPlaying) {
                    self.resumeAdOnError = false
                    if (!self.isUserPaused) {
                        self.player?.setPlayWhenReady(true)
                    }
                } else {
                    // Removing every callback stops the delayed task posted in load from running
                    // after the failure.
                    self.loadHandler?.removeCallbacksAndMessages(null)
                    self.loadHandler = null
                    self.adsLoader?.release()
                    self.player?.release()
                    self.hideRunnable?.let { self.mainHandler.removeCallbacks(it) }

                    self.adContainer = null
                    self.playerView = null
                    self.toggleButton = null

                    // The IMA error code number and message are copied into the mediation error
                    // type.
                    val adError = AdError2(adErrorEvent.error.errorCodeNumber, adErrorEvent.error.message)
                    self.listener.onFailure(adError)
                }
            }
            else -> {
                val self = owner as AdWrapper
                val error = adErrorEvent.error
                val adError = AdError2(error.errorCodeNumber, error.message)
                self.listener.onFailure(adError)
            }
        }
    }
}
