/*
 * Copies the text, image and media fields of a Google Mobile Ads NativeAd when constructed, and
 * later binds that ad into a caller's layout through the held NativeAdView. Each constructor fixes
 * variant and the owner's type. setListener uses the owner to store the event listener in its
 * callback field. trackView moves the caller's first child into the NativeAdView, registers the
 * asset views, attaches the ad and puts the NativeAdView back into the caller's layout.
 */
package app.ads

import admob.NativeAdListener2
import android.view.View
import android.view.ViewGroup
import ads.gam.NativeAdLoadHolder
import ads.gam.UnifiedAdLoader
import ads.mediation2.AdEventListener
import ads.mediation2.NativeAdBinder
import androidx.core.view.children
import com.google.android.gms.ads.nativead.NativeAdView

/**
 * Wraps one native ad from AdMob or Ad Manager behind NativeAdBinder (the Meta and AppLovin
 * variants 0 and 2 are taken out, see the README). Every later cast of owner, nativeAd and view
 * depends on the type pairing each constructor fixes.
 */
class NativeAdAdapter: NativeAdBinder {

    // Tells which constructor built this adapter and so which types owner, nativeAd and view hold
    private val variant: Int
    /**
     * Public so that NativeAdWrapper.setListener can reach the object behind the adapter. Its type
     * is NativeAdListener2, NativeAdLoadHolder or UnifiedAdLoader, following variant.
     */
    val owner: Any?
    private val nativeAd: Any?
    private val view: ViewGroup?

    constructor(listener: NativeAdListener2, ad: com.google.android.gms.ads.nativead.NativeAd, view: NativeAdView) {
        variant = 1
        owner = listener
        nativeAd = ad
        this.view = view

        headline = ad.headline
        body = ad.body
        ad.advertiser
        callToAction = ad.callToAction
        // If the icon or its uri is null, the safe call yields null and toString turns it into the
        // text "null". So iconUrl is never null after this line.
        iconUrl = ad.icon?.uri.toString()
        mediaView = view.mediaView
        ad.starRating
        // hasVideo is set to true whatever the ad contains.
        hasVideo = true
        // Only the first image is kept. With no images, imageUrl keeps the value it had before.
        if (ad.images.isNotEmpty()) {
            imageUrl = ad.images[0].uri.toString()
        }
    }

    internal constructor(listener: NativeAdLoadHolder, ad: com.google.android.gms.ads.nativead.NativeAd, view: NativeAdView) {
        variant = 3
        owner = listener
        nativeAd = ad
        this.view = view

        headline = ad.headline
        body = ad.body
        ad.advertiser
        callToAction = ad.callToAction
        iconUrl = ad.icon?.uri.toString()
        mediaView = view.mediaView
        ad.starRating
        hasVideo = true
        if (ad.images.isNotEmpty()) {
            imageUrl = ad.images[0].uri.toString()
        }
    }

    constructor(listener: UnifiedAdLoader, ad: com.google.android.gms.ads.nativead.NativeAd, view: NativeAdView) {
        variant = 4
        owner = listener
        nativeAd = ad
        this.view = view

        headline = ad.headline
        body = ad.body
        callToAction = ad.callToAction
        iconUrl = ad.icon?.uri.toString()
        mediaView = view.mediaView
        ad.starRating
        hasVideo = true
        if (ad.images.isNotEmpty()) {
            imageUrl = ad.images[0].uri.toString()
        }
    }

    override fun setListener(p0: AdEventListener?) {
        // Only the constructors set variant, and only to 1, 3 or 4, so the else branch means
        // variant 4.
        when(variant) {
            1 -> (owner as NativeAdListener2).callback = p0
            3 -> (owner as NativeAdLoadHolder).callback = p0
            else -> (owner as UnifiedAdLoader).callback = p0
        }
    }

    /**
     * The three branches run the same binding steps, so any change to the binding must be repeated
     * in each.
     */
    override fun trackView(view: View, map: Map<String, View>?) {
        when(variant) {
            1 -> {
                (view as? ViewGroup)?.run {
                    children.firstOrNull()?.let { contentView ->
                        removeView(contentView)
                        (this@NativeAdAdapter.view as NativeAdView).run {
                            // Asset views are looked up under the keys headline, body, icon, cta
                            // and starRating. A missing key or a null map passes null for that
                            // asset.
                            setHeadlineView(map?.get("headline"))
                            setBodyView(map?.get("body"))
                            setIconView(map?.get("icon"))
                            setCallToActionView(map?.get("cta"))
                            setStarRatingView(map?.get("starRating"))
                            removeView(contentView)
                            // contentView was detached from the caller's layout just above, so it
                            // has no parent here. addView throws IllegalStateException for a child
                            // that still has a parent.
                            addView(contentView)
                            // Every constructor stores a Google NativeAd in nativeAd, so this cast
                            // holds for each variant.
                            setNativeAd(this@NativeAdAdapter.nativeAd as com.google.android.gms.ads.nativead.NativeAd)
                            (parent as? ViewGroup)?.removeView(this)
                            // The line above detaches the NativeAdView from any earlier parent,
                            // which the following addView requires. Returning it hands it to the
                            // let below.
                            this
                        }.let {
                            // Here this is the caller's ViewGroup from the outer run, so the
                            // NativeAdView becomes its last child.
                            addView(it)
                        }
                    }
                }
            }

            3 -> {
                (view as? ViewGroup)?.run {
                    children.firstOrNull()?.let { contentView ->
                        removeView(contentView)
                        (this@NativeAdAdapter.view as NativeAdView).run {
                            setHeadlineView(map?.get("headline"))
                            setBodyView(map?.get("body"))
                            setIconView(map?.get("icon"))
                            setCallToActionView(map?.get("cta"))
                            setStarRatingView(map?.get("starRating"))
                            removeView(contentView)
                            addView(contentView)
                            setNativeAd(this@NativeAdAdapter.nativeAd as com.google.android.gms.ads.nativead.NativeAd)
                            (parent as? ViewGroup)?.removeView(this)
                            this
                        }.let {
                            addView(it)
                        }
                    }
                }
            }

            else -> {
                (view as? ViewGroup)?.run {
                    children.firstOrNull()?.let { contentView ->
                        removeView(contentView)
                        (this@NativeAdAdapter.view as NativeAdView).run {
                            setHeadlineView(map?.get("headline"))
                            setBodyView(map?.get("body"))
                            setIconView(map?.get("icon"))
                            setCallToActionView(map?.get("cta"))
                            setStarRatingView(map?.get("starRating"))
                            removeView(contentView)
                            addView(contentView)
                            setNativeAd(this@NativeAdAdapter.nativeAd as com.google.android.gms.ads.nativead.NativeAd)
                            (parent as? ViewGroup)?.removeView(this)
                            this
                        }.let {
                            addView(it)
                        }
                    }
                }
            }
        }
    }

}
