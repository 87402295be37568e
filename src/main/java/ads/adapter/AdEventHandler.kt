/*
 * Routes IMA ad lifecycle events to the host chosen by the code. For code 0, a VideoBannerAd,
 * LOADED reports success and STARTED sets both playing flags and hides the toggle button. The end
 * events COMPLETED, SKIPPED and ALL_ADS_COMPLETED clear those flags and resume content unless the
 * user paused it. For any other code the host is an AdWrapper, and only LOADED has an effect,
 * reporting success; the other listed events are accepted and ignored.
 */
package ads.adapter

import android.view.View
import ads.mediation2.AdHost
import com.google.ads.interactivemedia.v3.api.AdEvent

class AdEventHandler(private val owner: AdHost, private val kind: Int) : AdEvent.AdEventListener {
    override fun onAdEvent(adEvent: AdEvent) {
        when (kind) {
            0 -> {
                val self = owner as VideoBannerAd
                when (adEvent.type) {
                    AdEvent.AdEventType.LOADED -> {
                        self.listener.onSuccess(self)
                    }
                    AdEvent.AdEventType.STARTED -> {
                        self.isPlaying = true
                        // isAdPlaying decides how the error handler reacts: while it is true, an
                        // ad error resumes content instead of tearing down and reporting failure.
                        self.isAdPlaying = true
                        self.toggleButton?.visibility = View.GONE
                    }
                    // Any of the three end events resets the same state, so an ALL_ADS_COMPLETED
                    // that follows COMPLETED just repeats these steps.
                    AdEvent.AdEventType.COMPLETED,
                    AdEvent.AdEventType.SKIPPED,
                    AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                        self.isPlaying = false
                        self.isAdPlaying = false
                        self.toggleButton?.visibility = View.GONE
                        self.resumeAdOnError = false
                        // A pause chosen by the user survives the end of the ad; content only
                        // starts playing again on its own when isUserPaused is false.
                        if (!self.isUserPaused) {
                            self.player?.setPlayWhenReady(true)
                        }
                    }
                    AdEvent.AdEventType.CLICKED -> {}
                    else -> {
                        adEvent.type
                    }
                }
            }
            else -> {
                val self = owner as AdWrapper
                when(adEvent.type) {
                    AdEvent.AdEventType.LOADED -> self.listener.onSuccess(self)
                    AdEvent.AdEventType.CLICKED -> {}
                    AdEvent.AdEventType.STARTED,
                    AdEvent.AdEventType.PAUSED -> {}
                    AdEvent.AdEventType.COMPLETED,
                    AdEvent.AdEventType.SKIPPED -> {}
                    AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED,
                    AdEvent.AdEventType.CONTENT_RESUME_REQUESTED,
                    AdEvent.AdEventType.ALL_ADS_COMPLETED,
                    AdEvent.AdEventType.SKIPPABLE_STATE_CHANGED -> {}
                    else -> {
                        adEvent.type
                    }
                }
            }
        }
    }
}
