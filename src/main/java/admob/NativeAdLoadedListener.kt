/*
 * Turns a loaded Google native ad into a NativeAdWrapper stored on the shared NativeAdListener2
 * holder, then reports it through the holder's load handler and keeps the returned event sink as
 * holder.callback. The same class also serves as the ad's paid-event listener, forwarding
 * converted revenue to holder.callback and logging the raw value.
 */
package admob

import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdValue
import com.google.android.gms.ads.OnPaidEventListener
import com.google.android.gms.ads.nativead.MediaView
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAd.OnNativeAdLoadedListener
import com.google.android.gms.ads.nativead.NativeAdView
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdEvent2
import ads.mediation2.AdEventType
import ads.mediation2.AdLogger
import app.ads.NativeAdAdapter
import pricing.AdPricing

class NativeAdLoadedListener(
    private val holder: NativeAdListener2,
    private val request: AdConfiguration2
) : OnNativeAdLoadedListener, OnPaidEventListener {

    override fun onNativeAdLoaded(nativeAd: NativeAd) {
        NativeAdView(request.context).also {
            it.mediaView = MediaView(request.context)
        }.let {
            NativeAdAdapter(holder, nativeAd, it).apply {
                this.ecpm = request.eCpm
            }

        }.let {
            holder.wrapper = NativeAdWrapper(it, request.ttl)
        }

        // A fresh instance sharing the same holder and request handles paid events, so revenue
        // reaches whatever callback the holder has when the event fires.
        nativeAd.onPaidEventListener = NativeAdLoadedListener(holder, request)

        val wrapper = holder.wrapper
        val callback = holder.loadCallback

        // The wrapper was just assigned, so success is reported only when loadCallback is set; the
        // cast throws if the handler returns a non-null value that is not an AdEvent2.
        holder.callback = if (wrapper != null && callback != null) {
            callback.onSuccess(wrapper) as AdEvent2?
        } else {
            null
        }
    }


    override fun onPaidEvent(p0: AdValue) {

        // Revenue is forwarded only once a callback exists, but the event below is logged either
        // way.
        holder.callback?.let {
            val convertedEcpm = AdPricing.convertMicros(p0.valueMicros.toDouble(), SDK.ADMOB)

            it.onPaidEvent(
                adUnitId = request.adUnitId,
                paidValue = convertedEcpm,
                network = "ADMOB",
            )
        }

        p0.apply {
            val extras = buildMap {
                put("valueMicros", valueMicros.toString())
                put("currencyCode", currencyCode)
                put("precision", precisionType.toString())
            }

            AdLogger.logEvent(
                reqId = request.requestId,
                eventType = AdEventType.AD_ECPM,
                adType = AdType.NATIVE,
                id = request.placement.id,
                adUnitId = request.adUnitId,
                sdk = request.sdk,
                adConfiguration = request,
                params = extras
            )
        }

    }
}
