/*
 * Adapts a LevelPlay native ad to the app's NativeAd2 contract by acting as its own LevelPlay
 * listener. On load it fills the icon view, registers the ad with its NativeAdLayout, hands itself
 * to the AdResponseHandler, keeps the returned event sink as the callback, stores the revenue and
 * logs an eCPM event. The text getters read the held LevelPlayNativeAd and give null while none is
 * held. Clicks and impressions go to the same callback whether the host records them or LevelPlay
 * reports them.
 */
package mediation.ironsource

import android.view.View
import android.widget.ImageView
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.ironsource.mediationsdk.ads.nativead.LevelPlayMediaView
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAdListener
import com.ironsource.mediationsdk.ads.nativead.NativeAdLayout
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import ads.mediation2.AdEventType
import ads.mediation2.AdLogger
import ads.mediation2.AdResponseHandler
import ads.mediation2.NativeAd2
import pricing.AdPricing

class IronSourceNativeAd(private val request: AdConfiguration2, private val loadCallback: AdResponseHandler) :
    NativeAd2(), LevelPlayNativeAdListener {
    /**
     * Null until setListener or onAdLoaded sets it; the safe calls drop any event that arrives
     * before then.
     */
    private var callback: AdEvent2? = null
    var nativeAd: LevelPlayNativeAd? = null
    /**
     * Set from the load-time AdInfo and read back by star().
     */
    private var revenue: Double? = null
    /**
     * These views are built when the object is constructed, so the request's context must be ready
     * by then.
     */
    private val mediaView = LevelPlayMediaView(request.context)
    private val adLayout = NativeAdLayout(request.context)
    private val iconView = ImageView(request.context)

    override fun setListener(callback: AdEvent2) {
        this.callback = callback
    }

    override val loadTimeout = request.ttl

    override fun getSDK(): SDK {
        return SDK.IRONSOURCE
    }

    override fun getAdType(): AdType {
        return AdType.NATIVE
    }

    override fun star(): Double? {
        return revenue
    }

    override fun body(): String? {
        return nativeAd?.body
    }

    override fun source(): String? {
        return nativeAd?.callToAction
    }

    override fun headline(): String? {
        return nativeAd?.title
    }

    /**
     * With no ad or icon held, toString on the null Uri yields the text "null" rather than null.
     */
    override fun store(): String {
        return nativeAd?.icon?.uri.toString()
    }

    override fun price(): String? {
        return null
    }

    override fun icon(): String {
        return nativeAd?.icon?.uri.toString()
    }

    override fun media(): View {
        return mediaView
    }

    override fun hasVideo(): Boolean {
        return true
    }

    override fun hasOverlay(): Boolean {
        return false
    }

    override fun recordClick() {
        callback?.onAdClicked()
    }

    override fun recordImpression() {
        callback?.onAdImpression()
    }

    override fun onAdClicked(ad: LevelPlayNativeAd?, adInfo: AdInfo?) {
        callback?.onAdClicked()
    }

    override fun onAdImpression(ad: LevelPlayNativeAd?, adInfo: AdInfo?) {
        callback?.onAdImpression()
        // Reads adInfo with !!, so a null AdInfo throws here after the impression has already been
        // forwarded.
        callback?.onAdRevenue(adInfo!!.adUnit, AdPricing.normalizeRevenue(adInfo.revenue, SDK.IRONSOURCE), "IRONSOURCE")
    }

    override fun onAdLoadFailed(ad: LevelPlayNativeAd?, ironSourceError: IronSourceError?) {
        // A null error reports nothing, so the load handler gets no failure.
        ironSourceError?.let { error ->
            val adError = AdError2(error.errorCode, error.errorMessage)
            loadCallback.onFailure(adError)
        }
    }

    override fun onAdLoaded(ad: LevelPlayNativeAd?, adInfo: AdInfo?) {
        iconView.setImageDrawable(ad?.icon?.drawable)
        ad?.let { adLayout.registerNativeAdViews(it) }
        // Replaces any listener given through setListener; the plain cast throws if the handler
        // returns a non-null object that is not an AdEvent2.
        callback = loadCallback.onSuccess(this) as AdEvent2?
        revenue = adInfo?.revenue
        adInfo?.adUnit
        // The revenue goes out in micros through AdPricing.toMicros, with a fixed USD currency and
        // LevelPlay's precision value.
        val revenueEventParams = buildMap<String, Any> {
            put("valueMicros", AdPricing.toMicros(adInfo!!.revenue))
            put("currencyCode", "USD")
            put("precision", adInfo.precision)
        }
        AdLogger.logEvent(
            request.tag,
            AdEventType.AD_ECPM,
            AdType.NATIVE,
            request.placement.id,
            request.adUnitId,
            SDK.IRONSOURCE,
            request,
            revenueEventParams
        )
    }
}
