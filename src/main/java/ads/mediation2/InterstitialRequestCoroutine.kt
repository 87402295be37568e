/*
 * Turns the adapter's callback-based interstitial load into a suspending call. run logs an
 * adapter-request event, gives the adapter an AdResponseHandler that holds the continuation, price
 * bounds and listener, and suspends until that handler resumes it.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import kotlinx.coroutines.suspendCancellableCoroutine

class InterstitialRequestCoroutine(
    val minPrice: Double,
    val maxPrice: Double,
    val listener: AdRequest2,
    val repository: AdLoader2,
    val adapter: AdFormatLoader,
    val config: MediationAdConfiguration
) {
    suspend fun run(): Any? {
        return suspendCancellableCoroutine { continuation ->
            AdEventSender.logEvent(
                config.reqId,
                AdEventType.AD_REQUEST_ADAPTER,
                AdType.INTERSTITIAL,
                config.placement.id,
                config.adUnitId,
                config.sdk_name)
            val task = AdResponseHandler(continuation, minPrice, maxPrice, config, listener, repository, 1)
            adapter.loadInterstitialAd(config, task)
        }
    }
}
