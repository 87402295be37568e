/*
 * Adapts AppLovin MAX banner callbacks to the mediation layer, acting both as the MAX listener and
 * as the BannerAdHandle given to the load continuation. When a banner loads, it stores the
 * reported revenue, logs an eCPM event with the revenue in micros, and passes itself to the
 * continuation's onSuccess. Whatever onSuccess returns becomes the event listener that later
 * impression, revenue and click callbacks go to. A load failure is turned into an AdError2 and
 * sent to onFailure. adView is assigned from outside and is returned by getView.
 */
package applovin

import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import ads.mediation2.AdEventType
import ads.mediation2.AdLoadContinuation
import ads.mediation2.AdLogger
import ads.mediation2.BannerAdHandle
import android.view.View
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import pricing.AdPricing

class AppLovinBannerListener(
    val config: AdConfiguration2,
    val callback: AdLoadContinuation
) : MaxAdViewAdListener, BannerAdHandle {
    /**
     * Stays null until onAdLoaded runs, so getRevenue returns null before a successful load.
     */
    private var revenue: Double? = null
    private var _listener: AdEvent2? = null

    var adView: MaxAdView? = null

    override fun setListener(listener: AdEvent2) {
        _listener = listener
    }

    override fun getRefreshInterval(): Long = config.ttl

    override fun onAdLoaded(ad: MaxAd) {
        revenue = ad.revenue
        ad.adUnitId
        AdLogger.logEvent(
            config.requestId,
            AdEventType.AD_ECPM,
            AdType.BANNER,
            config.adUnit.id,
            config.placement,
            SDK.APPLOVIN,
            config,
            buildMap {
                put("valueMicros", AdPricing.toMicros(ad.revenue))
                put("currencyCode", "USD")
                put("precision", ad.revenuePrecision)
            }
        )
        // Replaces any listener given earlier through setListener, so events after the load go to
        // the value onSuccess returned.
        _listener = callback.onSuccess(this) as AdEvent2?
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        val adError = AdError2(code = error.code, message = error.message)
        callback.onFailure(adError)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        _listener?.onAdImpression()
        // Revenue is reported on each display, together with the impression.
        _listener?.onAdRevenuePaid(adUnitId = ad.adUnitId, revenue = ad.revenue, networkName = "APPLOVIN")
    }

    override fun onAdClicked(ad: MaxAd) {
        _listener?.onAdClicked()
    }

    /**
     * Hide, collapse, expand and display failure are not forwarded to the listener.
     */
    override fun onAdHidden(ad: MaxAd) {
        // Do nothing
    }

    override fun onAdCollapsed(ad: MaxAd) {
        // Do nothing
    }

    override fun onAdExpanded(ad: MaxAd) {
        // Do nothing
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // Do nothing
    }

    override fun getSdk(): SDK = SDK.APPLOVIN

    override fun getAdType(): AdType = AdType.BANNER

    override fun getView(): View? = adView

    override fun getRevenue(): Double? = revenue
}
