package com.ogury.mobileads

import android.content.Context
import com.google.android.gms.ads.AdError

/**
 * This class represents a Thumbnail ad
 * @param width the width
 * @param height the height
 * @property listener the listener that will be triggered during the ad lifecycle
 * @suppress
 */
class OguryThumbnailAdForGam : OguryThumbnailAdForGoogle {

    /**
     * With no listener set, every lifecycle event below is silently dropped. Events are not queued
     * for a listener set later.
     */
    var listener: OguryThumbnailAdForGamListener? = null

    /** @suppress */
    constructor(context: Context, adUnitId: String, width: Int?, height: Int?) : super(context, adUnitId, width, height)

    /** @suppress */
    constructor(context: Context, adUnitId: String) : this(context, adUnitId, null, null)

    /** @suppress */
    override fun sendOnAdClicked() {
        listener?.onAdClicked(this)
    }

    /** @suppress */
    override fun sendOnAdClosed() {
        listener?.onAdClosed(this)
    }

    /** @suppress */
    override fun sendOnAdError(adError: AdError) {
        listener?.onAdError(this, adError)
    }

    /** @suppress */
    override fun sendOnAdImpression() {
        listener?.onAdImpression(this)
    }

    /** @suppress */
    override fun sendOnAdLoaded() {
        listener?.onAdLoaded(this)
    }
}
