/*
 * Maps a NativeAd2 onto UnifiedNativeAdMapper and relays impressions, clicks and view tracking
 * back to adData. Both constructors copy the same text assets, override flags and media view. They
 * differ only in the source of the icon and image and in the kind they set. On a click, price is
 * treated as the landing URL and opened through startAdActivity.
 */
package ads.mediation

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import com.google.android.gms.ads.formats.NativeAd
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils
import com.safedk.android.utils.Logger
import ads.mediation2.NativeAd2
import app.dispatch.ClickDispatcher
import partner.AdImageAssets

class NativeAdMapperImpl : UnifiedNativeAdMapper {

    // 0 and 1 differ only in the click listener tag passed in trackViews
    val kind: Int
    val app: Context
    val adData: NativeAd2

    constructor(
        app: Context,
        adData: NativeAd2,
        assets: MediationImageAssets
    ) {
        this.kind = 0
        this.app = app
        this.adData = adData
        // Any null field leaves its asset unset.
        val callToAction = adData.callToAction
        if (callToAction != null) {
            setCallToAction(callToAction)
        }
        val body = adData.body
        if (body != null) {
            setBody(body)
        }
        val headline = adData.headline
        if (headline != null) {
            setHeadline(headline)
        }
        setOverrideClickHandling(adData.hasVideo)
        setOverrideImpressionRecording(adData.hasOverlay)
        val mediaView = adData.mediaView
        if (mediaView != null) {
            setMediaView(mediaView)
        }
        val iconImage = assets.icon
        if (iconImage != null) {
            setIcon(iconImage)
        }
        // The list is set only when a main image exists, so the mapper never gets more than one
        // image.
        val images = arrayListOf<NativeAd.Image>()
        val mainImage = assets.image
        if (mainImage != null) {
            images.add(mainImage)
            setImages(images)
        }
    }

    constructor(
        app: Context,
        adData: NativeAd2,
        amazonData: AdImageAssets
    ) {
        this.kind = 1
        this.app = app
        this.adData = adData
        val callToAction = adData.callToAction
        if (callToAction != null) {
            setCallToAction(callToAction)
        }
        val body = adData.body
        if (body != null) {
            setBody(body)
        }
        val headline = adData.headline
        if (headline != null) {
            setHeadline(headline)
        }
        setOverrideClickHandling(adData.hasVideo)
        setOverrideImpressionRecording(adData.hasOverlay)
        val mediaView = adData.mediaView
        if (mediaView != null) {
            setMediaView(mediaView)
        }
        // Icon and image come from AdImageAssets; everything else matches the first constructor.
        val iconImage = amazonData.icon
        if (iconImage != null) {
            setIcon(iconImage)
        }
        val images = arrayListOf<NativeAd.Image>()
        val mainImage = amazonData.image
        if (mainImage != null) {
            images.add(mainImage)
            setImages(images)
        }
    }

    /**
     * Reports to the base mapper first and then to adData. trackViews also calls this, so each
     * tracking pass records one more impression.
     */
    override fun recordImpression() {
        super.recordImpression()
        adData.recordImpression()
    }

    override fun handleClick(view: View) {
        super.handleClick(view)
        // A null price opens nothing and skips recordClick.
        val landingUrl = adData.price
        if (landingUrl != null) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(landingUrl))
            // NEW_TASK is needed because app can be a non-Activity context, and starting an
            // activity from one requires it.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startAdActivity(app, intent)
            // The click is recorded only after startAdActivity returns without throwing.
            adData.recordClick()
        }
    }

    override fun trackViews(
        view: View,
        clickableAssetView: MutableMap<String, View>,
        nonClickableAssetView: MutableMap<String, View>
    ) {
        super.trackViews(view, clickableAssetView, nonClickableAssetView)
        // Each clickable asset gets a fresh ClickDispatcher that replaces any earlier listener.
        // Kind 0 passes 1 and any other kind passes 14.
        for ((_, assetView) in clickableAssetView) {
            when (kind) {
                0 -> assetView.setOnClickListener(ClickDispatcher(this, 1))
                else -> assetView.setOnClickListener(ClickDispatcher(this, 14))
            }
        }
        // The impression is recorded before adData starts tracking the views.
        recordImpression()
        adData.trackView(view, clickableAssetView)
    }

    companion object {
        // Reports the click to brand safety before opening the landing page
        @JvmStatic
        fun startAdActivity(context: Context, intent: Intent?) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent returns before both brand-safety detection and the launch.
            if (intent == null) {
                return
            }
            // Detection runs before startActivity, so the click is reported even if the launch
            // then throws.
            BrandSafetyUtils.detectAdClick(intent, "com.google.ads")
            context.startActivity(intent)
        }
    }
}
