/*
 * Presents a NativeAdBinder as the mediation layer's NativeAd2 and picks, per property, how to
 * read it by variant. Variant 1 calls the binder's own members. Variant 0 and any other value cast
 * the binder to NativeAdAdapter, so for those variants it must be one or ClassCastException
 * follows. setListener differs most: variant 1 hands the listener to the binder, variant 0 stores
 * it in the NativeAdListenerImpl behind the adapter, and others store it in the
 * AppLovinNativeListener behind it.
 */
package app.ads

import android.view.View
import ads.mediation2.AdEvent2
import ads.mediation2.AdEventListener
import ads.mediation2.NativeAd2
import ads.mediation2.NativeAdBinder
import applovin.AppLovinNativeListener
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK

class NativeAdWrapper(
    private val delegate: NativeAdBinder,
    private val createdAt: Long,
    private val variant: Int
): NativeAd2() {

    /**
     * Every variant returns createdAt, the timestamp passed in at construction;
     * NativeAdListenerImpl passes its requestTime.
     */
    override val ttl: Long
        get() = when (variant) {
            0 -> createdAt
            1 -> createdAt
            else -> createdAt
        }

    override val sdk: SDK
        get() = when (variant) {
            0 -> SDK.ADMOB
            1 -> SDK.DORVADOR
            else -> SDK.APPLOVIN
        }

    override val adType: AdType
        get() = when (variant) {
            0 -> AdType.NATIVE
            1 -> AdType.NATIVE
            else -> AdType.NATIVE
        }

    /**
     * Only variant 1 reads a rating from the binder. All others use the NativeAd2 default.
     */
    override val starRating: Double?
        get() = when (variant) {
            1 -> delegate.starRating
            else -> super.starRating
        }

    override val body: String?
        get() = when (variant) {
            // body is a member of NativeAdBinder, so the cast only checks the binder's type and
            // reads the same property.
            0 -> (delegate as NativeAdAdapter).body
            1 -> delegate.body
            else -> (delegate as NativeAdAdapter).body
        }

    override val callToAction: String?
        get() = when (variant) {
            0 -> (delegate as NativeAdAdapter).callToAction
            1 -> delegate.callToAction
            else -> (delegate as NativeAdAdapter).callToAction
        }

    override val headline: String?
        get() = when (variant) {
            0 -> (delegate as NativeAdAdapter).headline
            1 -> delegate.headline
            else -> (delegate as NativeAdAdapter).headline
        }

    override val imageUrl: String?
        get() = when (variant) {
            0 -> (delegate as NativeAdAdapter).imageUrl
            1 -> delegate.imageUrl
            else -> (delegate as NativeAdAdapter).imageUrl
        }

    override val price: String?
        get() = when (variant) {
            0 -> null
            1 -> delegate.price
            else -> null
        }

    override val iconUrl: String?
        get() = when (variant) {
            0 -> (delegate as NativeAdAdapter).iconUrl
            1 -> delegate.iconUrl
            else -> (delegate as NativeAdAdapter).iconUrl
        }

    override val mediaView: View?
        get() = when (variant) {
            0 -> (delegate as NativeAdAdapter).mediaView
            1 -> delegate.mediaView
            else -> (delegate as NativeAdAdapter).mediaView
        }

    override val hasVideo: Boolean
        get() = when (variant) {
            0 -> (delegate as NativeAdAdapter).hasVideo
            1 -> delegate.hasVideo
            else -> (delegate as NativeAdAdapter).hasVideo
        }

    override val hasOverlay: Boolean
        get() = when (variant) {
            0 -> false
            1 -> false
            else -> false
        }

    /**
     * Click and impression reports reach the binder only for variant 1; the others ignore them.
     */
    override fun recordClick() {
        when (variant) {
            1 -> delegate.onPause()
        }
    }

    override fun recordImpression() {
        when (variant) {
            1 -> delegate.onDestroy()
        }
    }

    /**
     * The cast or uncast call reaches the same trackView on the binder, so binding behaves alike
     * for every variant.
     */
    override fun trackView(view: View, p1: Map<String, View>?) {
        when (variant) {
            0 -> (delegate as NativeAdAdapter).trackView(view, p1)
            1 -> delegate.trackView(view, p1)
            else -> (delegate as NativeAdAdapter).trackView(view, p1)
        }
    }

    override fun setListener(p0: AdEvent2?) {
        when (variant) {
            // p0 must be an AdEventListener at runtime, or the as cast throws ClassCastException.
            // A null passes through.
            0 -> ((delegate as NativeAdAdapter).owner as NativeAdListenerImpl).ad = p0 as AdEventListener?
            1 -> delegate.setListener(p0 as AdEventListener?)
            else -> ((delegate as NativeAdAdapter).owner as AppLovinNativeListener).listener = p0 as AdEventListener?
        }
    }

}
