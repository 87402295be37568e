/*
 * Wraps a banner from the configuration as a BannerAdHandle. As the view's listener, it relays
 * clicks and impressions to the registered AdEvent2 and fires the matching tracking URLs.
 */
package ads.mediation3

import android.view.View
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.dorvador.sdk.mediation.dorvador.DorvaDorBannerAdView
import ads.common.AdPricing
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdEvent2
import ads.mediation2.AdLoadContinuation
import ads.mediation2.BannerAdHandle

class DorvadorBannerAd(private val json: AdConfiguration2, val option: AdLoadContinuation) :
    BannerAdHandle, DorvadorViewListener {

    private var listener : AdEvent2? = null
    private var adView: DorvaDorBannerAdView? = null
    private var price : Double? = null
    /**
     * Created when the first URL is tracked, so an ad that is never clicked or shown builds no
     * client.
     */
    private val trackingClient = lazy { AdRequestManager() }
    private var impressionTrackingUrls : List<String>? = null
    private var clickTrackingUrls : List<String>? = null

    override fun setListener(l: AdEvent2?) {
        listener = l
    }

    override fun getExpiry(): Long = json.ttl

    override fun getSdk(): SDK = SDK.DORVADOR

    override fun getAdType(): AdType = AdType.BANNER

    override fun getView(): View? = adView

    override fun getPrice(): Double? {
        return price
    }

    /**
     * The listener hears of the click before any tracking URL is sent.
     */
    override fun onAdClicked() {
        listener?.onAdClicked()
        clickTrackingUrls?.forEach { url -> trackingClient.value.trackUrl(url) }
    }

    override fun onAdImpression() {
        listener?.onAdImpression()
        impressionTrackingUrls?.forEach { url -> trackingClient.value.trackUrl(url) }
        // A paid event is sent only when a price is known, with the amount converted by
        // AdPricing.toUsd for SDK.DORVADOR.
        price?.let { listener?.onPaidEvent(json.adUnitId, AdPricing.toUsd(it, SDK.DORVADOR), "DORVADOR") }
    }

}
