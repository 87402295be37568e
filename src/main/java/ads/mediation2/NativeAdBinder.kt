package ads.mediation2

import android.view.View

/**
 * One network's native ad as its adapter fills it in: the assets, the price, and the binding of
 * the host's views and of the listener its clicks and impressions go to.
 */
abstract class NativeAdBinder {
    var headline: String? = null
    var body: String? = null
    var callToAction: String? = null
    var advertiser: String? = null
    var store: String? = null
    var iconUrl: String? = null
    var imageUrl: String? = null
    var mediaView: View? = null
    var hasVideo = false
    var ecpm: Double? = null

    abstract fun setListener(p0: AdEventListener?)

    abstract fun trackView(view: View, map: Map<String, View>?)
}
