/*
 * Receives the results of an Ad Manager load started by UnifiedAdLoader and writes them into that
 * owner. A loaded banner view, native ad or custom-format ad is wrapped and stored in the owner's
 * matching field, then owner.loaderCallback.onSuccess supplies the AdEvent2 kept as
 * owner.callback. Listeners built with index 3 and 4 are attached as paid-event listeners to the
 * banner and the native ad. Their onPaidEvent sends the paid value to owner.callback and logs it
 * as an AD_ECPM event.
 */
package ads.gam

import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.formats.OnAdManagerAdViewLoadedListener
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.NativeCustomFormatAd

import ads.banner.BannerAdWrapper
import events.EventParams
import ads.mediation2.AdEvent2
import ads.mediation2.AdEventType
import ads.mediation2.AdLogger
import ads.mediation2.NativeAdBinder
import pricing.AdPricing
import admob.NativeAdWrapper
import app.ads.NativeAdAdapter

internal class AdLoadListener(private val owner: UnifiedAdLoader, private val index: Int) :
    NativeAd.OnNativeAdLoadedListener, OnAdManagerAdViewLoadedListener,
    NativeCustomFormatAd.OnCustomFormatAdLoadedListener, OnPaidEventListener {

    override fun onAdManagerAdViewLoaded(view: AdManagerAdView) {
        // A fresh listener with index 3 handles revenue for this banner, separate from the load
        // listener that received it.
        view.onPaidEventListener = AdLoadListener(owner, 3)
        owner.bannerWrapper = BannerAdWrapper(owner, owner.config, view)
        // The cast throws if onSuccess returns a non-null value that is not an AdEvent2; a null
        // result leaves callback null, so later clicks and paid events are dropped.
        owner.callback = owner.loaderCallback.onSuccess(owner) as AdEvent2?
    }

    override fun onCustomFormatAdLoaded(ad: NativeCustomFormatAd) {
        owner.customFormatAd =
            GamCustomFormatAd(ad, owner.config.ttl) { owner.callback?.onAdClicked() }
        owner.callback = owner.loaderCallback.onSuccess(owner) as AdEvent2?
    }

    override fun onNativeAdLoaded(ad: NativeAd) {
        val cfg = owner.config
        // The native ad gets its own NativeAdView with a fresh MediaView, the adapter takes the
        // configured eCPM, and the result is wrapped with the config's ttl.
        owner.nativeHolder = NativeAdAdapter(owner, ad, NativeAdView(cfg.context).apply {
            mediaView = MediaView(cfg.context)
        }).also {
            it.ecpm = cfg.eCpm
        }.let {
            NativeAdWrapper(it as NativeAdBinder, cfg.ttl)
        }
        ad.onPaidEventListener = AdLoadListener(owner, 4)
        owner.callback = owner.loaderCallback.onSuccess(owner) as AdEvent2?
    }

    override fun onPaidEvent(value: AdValue) {
        // Index 3 and every other index take the same steps: the micros value is converted by
        // AdPricing.toEcpm for GAM and sent to owner.callback with the ad unit id, then
        // valueMicros, currencyCode and precision are logged as strings.
        when (index) {
            3 -> {
                owner.apply {
                    callback?.onPaidEvent(
                        config.adUnitId,
                        AdPricing.toEcpm(value.valueMicros, SDK.GAM),
                        "GAM"
                    )
                }.apply {
                    AdLogger.logEvent(
                        config.requestId, AdEventType.AD_ECPM, adType, config.placement.id,
                        config.adUnitId, sdk, config, EventParams().apply {
                            put("valueMicros", value.valueMicros.toString())
                            put("currencyCode", value.currencyCode)
                            put("precision", value.precisionType.toString())
                        }.build().also {
                            it.toString()
                        }
                    )
                }
            }

            else -> {
                owner.apply {
                    callback?.onPaidEvent(
                        config.adUnitId, AdPricing.toEcpm(
                            value.valueMicros,
                            SDK.GAM
                        ), "GAM"
                    )
                }.apply {
                    AdLogger.logEvent(
                        config.requestId, AdEventType.AD_ECPM, adType, config.placement.id,
                        config.adUnitId, sdk, config, EventParams().apply {
                            put("valueMicros", value.valueMicros.toString())
                            put("currencyCode", value.currencyCode)
                            put("precision", value.precisionType.toString())
                        }.build().also {
                            it.toString()
                        }
                    )
                }
            }
        }
    }
}
