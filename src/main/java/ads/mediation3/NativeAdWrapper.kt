/*
 * Adapts an Ad's assets to the NativeAdBinder contract for one of two owners, tagged NATIVE or
 * STATIC by whichever public constructor is called. Every method switches on that tag to cast
 * adInternal back to its owner type, so the tag and owner must agree or the cast throws
 * ClassCastException. Clicks and impressions go to the listener stored on the owner and send the
 * Ad's tracking URLs.
 */
package ads.mediation3

import android.content.Context
import android.view.View
import com.dorvador.sdk.mediation.SDK
import com.dorvador.sdk.mediation.dorvador.Ad
import com.dorvador.sdk.mediation.dorvador.view.DorvaDorMediaView
import com.amazon.device.ads.x0
import ads.common.AdPricing
import ads.media.MediaContent
import ads.mediation2.AdEvent2
import ads.mediation2.AdEventListener
import ads.mediation2.NativeAdBinder

/**
 * Exposes the assets of an Dorvador [Ad] and forwards its clicks and impressions to the owning ad.
 */
class NativeAdWrapper private constructor(
    private val type: Int,
    private val adInternal: Any,
    private val adData: Ad,
    context: Context,
) :
    NativeAdBinder() {

    constructor(owner: x0, ad: Ad, context: Context) : this(NATIVE, owner, ad, context)

    /**
     * This constructor tags the wrapper STATIC, so adInternal is cast to DorvaDorNativeAd.
     */
    constructor(owner: DorvaDorNativeAd, ad: Ad, context: Context) : this(
        STATIC,
        owner,
        ad,
        context
    )

    override val title: String? = adData.title
    override val body: String? = adData.body
    override val cta: String? = adData.cta
    override val logo: String? = adData.logo
    /**
     * Built once at construction from the main image URL, using the wrapper's own context.
     */
    override val mediaView : DorvaDorMediaView = DorvaDorMediaView(context).apply {
        mediaContent = MediaContent(adData.mainImage)
    }
    override var price: Double? = null
    override val mainImage: String? = adData.mainImage
    override val destUrl: String? = adData.destUrl
    override val hasVideo: Boolean = false

    /**
     * Runs after the property initializers above because Kotlin runs them in textual order. If
     * this block sat before price's null initializer, the ecpm written here would be overwritten
     * with null.
     */
    init {
        adData.dspBranding
        // Only NATIVE wrappers get a price; STATIC ones keep null.
        if (type == NATIVE) {
            price = adData.ecpm
            (adInternal as x0).e = adData.ecpm
        }

    }

    override fun prepareView(view: View, assetMap: Map<out NativeAssetName, View?>?) {
    }

    override fun fireClick() {
        when (type) {
            NATIVE -> {
                (adInternal as x0).let { ad ->
                    (ad.d as AdEvent2?)?.onAdClicked()
                    adData.tracking?.click?.forEach { url -> ((ad.c as Lazy<*>).value as AdRequestManager).trackUrl(url) }
                }
            }

            else -> {
                (adInternal as DorvaDorNativeAd).let { ad ->
                    ad.listener?.onAdClicked()
                    adData.tracking?.click?.forEach { url -> ad.trackerValue().trackUrl(url) }
                }
            }
        }
    }

    override fun fireImpression() {
        when (type) {
            // For NATIVE, a paid event goes out on each call with an empty ad unit id; the STATIC
            // branch sends no paid event.
            NATIVE -> {
                (adInternal as x0).let { ad ->
                    (ad.d as AdEvent2?)?.onAdImpression()
                    adData.tracking?.impression?.forEach { url -> ((ad.c as Lazy<*>).value as AdRequestManager).trackUrl(url) }
                    (ad.d as AdEvent2?)?.onPaidEvent("", AdPricing.toUsd(ad.e as Double, SDK.DORVADOR), "DORVADOR")
                }

            }

            else -> {
                (adInternal as DorvaDorNativeAd).let { ad ->
                    ad.listener?.onAdImpression()
                    adData.tracking?.impression?.forEach { url -> ad.trackerValue().trackUrl(url) }
                }
            }
        }
    }

    /**
     * The listener stored here is the one that fireClick and fireImpression later read from the
     * same owner.
     */
    override fun setOverlayListener(l: AdEventListener?) {
        when (type) {
            NATIVE -> {
                (adInternal as x0).d = l
            }

            else -> {
                (adInternal as DorvaDorNativeAd).listener = l
            }
        }
    }

    companion object {
        /**
         * Tags for the two constructor paths; any value other than NATIVE takes the STATIC branch
         * in each switch.
         */
        private const val NATIVE = 0
        private const val STATIC = 1
    }
}
