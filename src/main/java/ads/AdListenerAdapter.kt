/*
 * Bridges Google Mobile Ads listener callbacks into the shared AdState. A successful load resolves
 * the paid value from the Amazon price points and stores the listener that the response handler
 * returns. A later impression reports that stored value as revenue, so onAdLoaded has to run first
 * for the impression to see it.
 */
package ads

import com.dorvador.sdk.mediation.SDK
import com.amazon.device.ads.PricePoints2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import pricing.AdPricing
import state.AdState

class AdListenerAdapter(
    val adState: AdState,
    val amazonAd: PricePoints2?,
) : AdListener() {
    override fun onAdClicked() {
        adState.listener?.onAdClicked()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        adState.responseHandler.onFailure(
            AdError2(306, adError.message),
        )
    }

    override fun onAdImpression() {
        adState.listener?.onAdImpression()
        // A null paid value is passed to adjustRevenue as 0.0.
        val paidValue = adState.paidValue as Double?
        adState.listener?.onRevenue(
            adState.request.adUnitId,
            AdPricing.adjustRevenue(paidValue ?: 0.0, SDK.AMAZON),
            SDK.AMAZON.name,
        )
    }

    override fun onAdLoaded() {
        adState.paidValue = AdPricing.resolvePaidValue(adState.request, amazonAd)
        adState.listener = adState.responseHandler.onSuccess(adState) as AdEvent2?
    }
}
