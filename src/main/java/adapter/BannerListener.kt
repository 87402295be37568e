/*
 * Adapts a Vungle banner to the mediation layer's BannerAdHandle. VungleAdapter.loadBannerAd
 * creates the VungleBannerView as pendingBanner and registers this object as its listener. It then
 * loads the view either directly or through load(adm) after a bid. On onAdLoaded the view is
 * wrapped in a centered FrameLayout, which view exposes, and the continuation's onSuccess result
 * becomes the callback for clicks and impressions. Load and play failures both go to the
 * continuation's onFailure.
 */
package adapter

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.vungle.ads.BannerAdListener
import com.vungle.ads.BaseAd
import com.vungle.ads.VungleAdSize
import com.vungle.ads.VungleBannerView
import com.vungle.ads.VungleError
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import ads.mediation2.AdLoadContinuation
import ads.mediation2.BannerAdHandle
import ads.mediation2.MediationAdSize
import pricing.AdPricing

/**
 * Banner ad listener.
 *
 * @property bannerView The loaded banner view
 * @property pendingBanner The banner view being loaded
 * @property request Ad configuration
 * @property listener Load continuation
 * @property ecpm Ad price
 * @property callback Banner event callbacks
 */
internal class BannerListener(private val request: AdConfiguration2, private val listener: AdLoadContinuation) : BannerAdHandle, BannerAdListener, LiftoffBidAd {
    /**
     * Assigned from pendingBanner in onAdLoaded and kept after onAdEnd clears pendingBanner.
     */
    var bannerView: VungleBannerView? = null
    var pendingBanner: VungleBannerView? = null
    override var ecpm: Double? = null
    var callback: AdEvent2? = null
    /**
     * Null until onAdLoaded runs, so view returns null before a load succeeds.
     */
    var container: FrameLayout? = null

    override val loadCallback get() = listener

    override val timeoutMillis: Long get() {
        return request.ttl
    }

    override fun onAdClicked(ad: BaseAd) {
        callback?.onAdClicked()
    }

    override fun onAdEnd(ad: BaseAd) {
        // Detaches this listener so the finished banner reports no further events here.
        pendingBanner?.adListener = null
        pendingBanner = null
    }

    override fun onAdFailedToLoad(ad: BaseAd, adError: VungleError) {
        val error = AdError2(adError.code, adError.errorMessage)
        listener.onFailure(error)
    }

    override fun onAdFailedToPlay(ad: BaseAd, adError: VungleError) {
        val error = AdError2(adError.code, adError.errorMessage)
        listener.onFailure(error)
    }

    override fun onAdImpression(ad: BaseAd) {
        callback?.onAdImpression()
    }

    override fun onAdLeftApplication(ad: BaseAd) {
    }

    override fun onAdLoaded(ad: BaseAd) {
        bannerView = pendingBanner
        val context = request.context
        var adSize = VungleAdSize.BANNER
        // Same choice as loadBannerAd: the first requested size, or BANNER when there is none.
        // Both places must stay in sync or the container will not match the view's size.
        val imaAdSize = request.adSizes?.firstOrNull() as MediationAdSize?
        if (imaAdSize != null) {
            adSize = VungleAdSize.getValidAdSizeFromSize(imaAdSize.width, imaAdSize.height, request.adUnitId)
        }
        container = FrameLayout(context)
        // Ad sizes are in dp; both dimensions are converted to px before the LayoutParams are
        // built.
        container?.layoutParams = FrameLayout.LayoutParams(AdPricing.dpToPx(context, adSize.width), AdPricing.dpToPx(context, adSize.height), Gravity.CENTER)
        container?.addView(bannerView)

        // The cast accepts null, but a non-null result of any other type makes it throw.
        callback = listener.onSuccess(this) as AdEvent2?
    }

    override fun onAdStart(ad: BaseAd) {
    }

    override val sdk: SDK get() {
        return SDK.LIFTOFF
    }

    override fun setListener(callback: AdEvent2) {
        this.callback = callback
    }

    override val adType: AdType get() {
        return AdType.BANNER
    }

    override val view: View? get() {
        return container
    }

    override fun load(adm: String?) {
        pendingBanner?.load(adm)
    }
}
