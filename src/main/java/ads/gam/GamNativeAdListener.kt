/*
 * Receives loaded native and custom-format ads from one AdLoader, plus paid events for native ads,
 * sharing a NativeAdLoadHolder with the loader. Each loaded ad is wrapped and handed to the
 * matching handler in the holder. The listener that handler returns is stored as holder.callback,
 * which the holder's click and impression hooks and the paid hook then use.
 */
package ads.gam

import pricing.AdPricing
import admob.NativeAdWrapper
import app.ads.NativeAdAdapter
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import com.google.android.gms.ads.nativead.NativeCustomFormatAd
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdEvent2
import ads.mediation2.AdEventType
import ads.mediation2.AdLogger
import ads.mediation2.NativeAdBinder

internal class GamNativeAdListener(
    private val request: AdConfiguration2,
    private val holder: NativeAdLoadHolder
) : NativeAd.OnNativeAdLoadedListener, NativeCustomFormatAd.OnCustomFormatAdLoadedListener,
    OnPaidEventListener {
    override fun onCustomFormatAdLoaded(p0: NativeCustomFormatAd) {
        // The click lambda reads holder.callback when the click happens, so it forwards to
        // whichever listener is set by then.
        val ad = GamCustomFormatAd(
            customFormatAd = p0, timeoutMillis = request.ttl,
            listener = { holder.callback?.onAdClicked() }
        )
        // With no customFormatLoadCallback on the holder, the safe call yields null and
        // holder.callback is cleared.
        holder.callback = holder.customFormatLoadCallback?.onSuccess(ad) as AdEvent2?
    }

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        val adView = NativeAdView(request.context).apply {
            mediaView = MediaView(request.context)
        }
        val ad = NativeAdAdapter(holder, nativeAd, adView).also {
            it.ecpm = request.eCpm
        }
        // The wrapped adapter is kept in the holder, with the request's ttl, before success is
        // reported.
        holder.nativeAdResult = NativeAdWrapper(ad as NativeAdBinder, request.ttl)
        // A separate instance sharing the same request and holder handles revenue, so paid events
        // reach holder.callback.
        nativeAd.setOnPaidEventListener(GamNativeAdListener(request, holder))
        holder.callback = holder.nativeAdResult?.let {
            holder.adLoadCallback?.onSuccess(it) as AdEvent2?
        }
    }

    override fun onPaidEvent(adValue: AdValue) {
        holder.callback?.onPaidEvent(
            request.adUnitId, AdPricing.toRevenue(adValue.valueMicros, SDK.GAM), "GAM"
        )
        val params = buildMap<String, String> {
            put("valueMicros", adValue.valueMicros.toString())
            put("currencyCode", adValue.currencyCode)
            put("precision", adValue.precisionType.toString())
        }
        params.toString()
        AdLogger.logEvent(
            reqId = request.requestId,
            eventType = AdEventType.AD_ECPM,
            adType = AdType.NATIVE,
            id = request.placement.id,
            adUnitId = request.adUnitId,
            sdk = request.sdk,
            adConfiguration = request,
            params = params
        )
    }
}
