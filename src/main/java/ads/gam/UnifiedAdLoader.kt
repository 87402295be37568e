/*
 * Requests one GAM ad that may come back as a native ad, an Ad Manager banner or a custom-format
 * ad. It registers AdLoadListener instances for each format and uses itself as the AdListener for
 * failures, clicks and impressions. The load listener fills the holder for the format that arrived
 * and sets callback. The getters then expose that holder to the mediation layer.
 */
package ads.gam

import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAdOptions

import ads.banner.BannerAdWrapper
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import ads.mediation2.AdNetworkAd
import ads.mediation2.AdResponseHandler
import ads.mediation2.BannerAdHandle
import ads.mediation2.NativeAd2
import pricing.AdPricing
import support.AdRequestFactory
import admob.NativeAdWrapper

class UnifiedAdLoader(
    val config: AdConfiguration2,
    val loaderCallback: AdResponseHandler
) : AdListener(), AdNetworkAd {

    override val sdk = SDK.GAM
    override val adType = AdType.UNIFIED
    override val timeoutMillis = config.ttl
    /**
     * Null until a load succeeds, so clicks and impressions before that are dropped by the safe
     * calls.
     */
    override var callback: AdEvent2? = null
    var nativeHolder: NativeAdWrapper? = null
    var bannerWrapper: BannerAdWrapper? = null
    var customFormatAd: GamCustomFormatAd? = null
    override var ecpm = config.eCpm
    override val nativeAd: NativeAd2? get() = nativeHolder

    override val bannerAd: BannerAdHandle? get() = bannerWrapper

    override val customAd: GamCustomFormatAd? get() = customFormatAd

    /**
     * Call after construction. Banner sizes come from AdPricing.buildAdSizes with the adaptive
     * width and height, and a null or empty list of custom format ids registers no custom format.
     */
    fun requestAd() {
        AdLoader.Builder(config.context, config.adUnitId)
            .forNativeAd(AdLoadListener(this, 0))
            .forAdManagerAdView(
                AdLoadListener(this, 1),
                *AdPricing.buildAdSizes(config.adaptiveAdWidth, config.adaptiveAdHeight, config)
            )
            .apply {
                config.nativeCustomFormatIds?.ifEmpty { null }?.forEach { templateId ->
                    forCustomFormatAd(templateId.toString(), AdLoadListener(this@UnifiedAdLoader, 2), null)
                }
            }
            .withAdListener(this)
            .withNativeAdOptions(
                NativeAdOptions.Builder().setRequestCustomMuteThisAd(true).setAdChoicesPlacement(
                    NativeAdOptions.ADCHOICES_TOP_RIGHT
                ).build()
            ).build()
            .loadAd(AdRequestFactory.createAdRequest(config, config.adTargeting))
    }

    override fun onAdClicked() {
        super.onAdClicked()
        callback?.onAdClicked()
    }

    override fun onAdFailedToLoad(p0: LoadAdError) {
        super.onAdFailedToLoad(p0)
        loaderCallback.onFailure(
            AdError2(
                p0.code,
                p0.message
            )
        )
    }

    override fun onAdImpression() {
        super.onAdImpression()
        callback?.onAdImpression()
    }
}
