/*
 * Presents either an AdMob NativeAdAdapter or a GAM NativeAdBinder behind the NativeAd2 interface,
 * with kind recording which one is held. The asset getters, trackView and setListener branch on
 * kind; the AdMob branch casts binder to NativeAdAdapter and uses the same-named member. Star
 * rating, price and overlay return fixed values for both kinds.
 */
package admob

import android.view.View
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import ads.mediation2.AdEvent2
import ads.mediation2.AdEventListener
import ads.mediation2.NativeAd2
import ads.mediation2.NativeAdBinder
import app.ads.NativeAdAdapter

class NativeAdWrapper(
    val kind: Int,
    val binder: NativeAdBinder,
    val loadTime: Long
) :
    NativeAd2() {
    /**
     * Copied from the binder once at construction; later changes to the binder's ecpm are not seen
     * here.
     */
    override var ecpm: Double? = binder.ecpm

    /**
     * Since a NativeAdAdapter is passed where a NativeAdBinder is expected, an argument statically
     * typed as NativeAdAdapter picks this more specific constructor and yields the AdMob kind;
     * other binders pick the next one.
     */
    constructor(
        adapter: NativeAdAdapter,
        loadTime: Long
    ) : this(NATIVE_ADMOB, adapter, loadTime)

    constructor(
        ad: NativeAdBinder,
        timeoutMillis: Long
    ) : this(NATIVE_GAM, ad, timeoutMillis)

    override fun trackView(view: View, assets: Map<String, View>?) {
        when (kind) {
            NATIVE_ADMOB -> (binder as NativeAdAdapter).trackView(view, assets)
            else -> this.binder.trackView(view, assets)
        }
    }

    /**
     * For AdMob the listener is stored on the NativeAdListener2 that owns the adapter, whose click
     * and impression callbacks use it; either cast throws if the types differ.
     */
    override fun setListener(listener: AdEvent2) {
        when (kind) {
            NATIVE_ADMOB -> {
                ((binder as NativeAdAdapter).owner as NativeAdListener2).callback = (listener as AdEventListener)
            }

            else -> {
                this.binder.setListener((listener as AdEventListener))
            }
        }
    }

    /**
     * Returns the value given as loadTime; the AdMob path passes the request's ttl here.
     */
    override val timeoutMillis: Long get() {
        return loadTime
    }

    /**
     * Any kind other than the AdMob value reports GAM.
     */
    override val sdk: SDK get() {
        return when (kind) {
            NATIVE_ADMOB -> SDK.ADMOB
            else -> SDK.GAM
        }
    }

    override val adType: AdType get() {
        return AdType.NATIVE
    }

    override val starRating: Double? get() {
        return null
    }

    override val headline: String? get() {
        return when (kind) {
            NATIVE_ADMOB -> (binder as NativeAdAdapter).headline
            else -> binder.headline
        }
    }

    override val body: String? get() {
        return when (kind) {
            NATIVE_ADMOB -> (binder as NativeAdAdapter).body
            else -> binder.body
        }
    }

    override val iconUrl: String? get() {
        return when (kind) {
            NATIVE_ADMOB -> (binder as NativeAdAdapter).iconUrl
            else -> binder.iconUrl
        }
    }

    override val callToAction: String? get() {
        return when (kind) {
            NATIVE_ADMOB -> (binder as NativeAdAdapter).callToAction
            else -> binder.callToAction
        }
    }

    override val imageUrl: String? get() {
        return when (kind) {
            NATIVE_ADMOB -> (binder as NativeAdAdapter).imageUrl
            else -> binder.imageUrl
        }
    }

    override val price: String? get() {
        return null
    }

    override val mediaView: View? get() {
        return when (kind) {
            NATIVE_ADMOB -> (binder as NativeAdAdapter).mediaView
            else -> binder.mediaView
        }
    }

    override val hasVideo: Boolean get() {
        return when (kind) {
            NATIVE_ADMOB -> (binder as NativeAdAdapter).hasVideo
            else -> binder.hasVideo
        }
    }

    override val hasOverlay: Boolean get() {
        return false
    }

    private companion object {
        // Which SDK the wrapped binder comes from
        const val NATIVE_ADMOB = 0
        const val NATIVE_GAM = 1
    }
}
