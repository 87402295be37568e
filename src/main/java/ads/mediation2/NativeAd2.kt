package ads.mediation2

import android.view.View

abstract class NativeAd2: AdHost {
    abstract val headline: String?
    abstract val body: String?
    abstract val iconUrl: String?
    abstract val callToAction: String?
    abstract val price: String?
    /**
     * Defaults to null; only subclasses that override it report a rating.
     */
    open val starRating: Double?
        get() = null
    abstract val imageUrl: String?
    abstract val mediaView: View?
    abstract val hasVideo: Boolean
    abstract val hasOverlay: Boolean
    abstract fun setListener(listener: AdEvent2)
    /**
     * The click and impression reports and the view tracking do nothing unless a subclass
     * overrides them.
     */
    open fun recordImpression() {}
    open fun recordClick() {}
    open fun trackView(view: View, imageView: Map<String, View>?) {}
}
