/*
 * Loads one Ad Manager banner and passes its load result, clicks, impressions and paid revenue
 * upward. load builds an AdManagerAdView with the sizes from AdPricing and starts the request,
 * with this object as the view's AdListener. onAdLoaded attaches the paid-event hook and hands
 * this handle to the load continuation, whose returned AdEvent2 then receives the later events.
 */
package ads.gam

import pricing.AdPricing
import android.view.View
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdView
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import ads.mediation2.AdEventType
import ads.mediation2.AdLoadContinuation
import ads.mediation2.AdLogger
import ads.mediation2.BannerAdHandle
import support.AdRequestFactory

internal class GamBannerAd(
    private val request: AdConfiguration2,
    private val loadCallback: AdLoadContinuation
) : AdListener(), BannerAdHandle {
    /**
     * Null until load runs, so view returns null before that.
     */
    private var adView: AdManagerAdView? = null
    /**
     * Set from the continuation's onSuccess result or by setListener; while null, clicks,
     * impressions and revenue are dropped.
     */
    private var callback: AdEvent2? = null
    override var ecpm: Double? = request.eCpm
    override val sdk: SDK = SDK.GAM
    override val adType: AdType = AdType.BANNER
    override val timeoutMillis: Long = request.ttl
    override val view: View?
        get() = adView

    override fun setListener(callback: AdEvent2) {
        this.callback = callback
    }

    fun load() {
        AdLoader.Builder(request.context, request.adUnitId).run {
            // Every size in the array returned by AdPricing.buildAdSizes is spread into setAdSizes,
            // so each one is accepted for the slot.
            val adSize = request.run {
                AdPricing.buildAdSizes(adaptiveAdWidth, adaptiveAdHeight, this)
            }
            // A new view is created on each load call, replacing any view held from an earlier
            // call.
            adView = AdManagerAdView(request.context).apply {
                adUnitId = request.adUnitId
                setAdSizes(*adSize)
                adListener = this@GamBannerAd
            }
            withAdListener(this@GamBannerAd)
        }

        adView?.loadAd(AdRequestFactory.createAdRequest(request, request.adTargeting))
    }

    override fun onAdClicked() {
        super.onAdClicked()
        callback?.onAdClicked()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        // The SDK error code and message are copied unchanged into AdError2.
        loadCallback.onFailure(AdError2(adError.code, adError.message))
    }

    override fun onAdImpression() {
        super.onAdImpression()
        callback?.onAdImpression()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        adView?.adUnitId
        // Each paid event converts the micros value to revenue through AdPricing and also logs an
        // AD_ECPM event carrying the raw micros, currency code and precision as strings.
        adView?.setOnPaidEventListener(OnPaidEventListener { adValue ->
            callback?.onPaidEvent(request.adUnitId, AdPricing.toRevenue(adValue.valueMicros, sdk), "GAM")
            AdLogger.logEvent(
                reqId = request.requestId,
                eventType = AdEventType.AD_ECPM,
                adType = adType,
                id = request.placement.id,
                adUnitId = request.adUnitId,
                sdk = sdk,
                adConfiguration = request,
                params = buildMap<String, String> {
                    put("valueMicros", adValue.valueMicros.toString())
                    put("currencyCode", adValue.currencyCode)
                    put("precision", adValue.precisionType.toString())
                }
            )
        })
        // The paid hook is attached before onSuccess runs but reads callback at event time, so
        // revenue reported after this assignment reaches the returned listener.
        callback = loadCallback.onSuccess(this) as AdEvent2?
    }
}
