/*
 * Logs an adapter request for the app-open slot and then starts the load with an AdResponseHandler
 * that holds the continuation and the retry settings, so the caller stays suspended until that
 * handler resumes it.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun loadAppOpenAd(retryLimit: Double, retryWaitMs: Double, adUnit: AdRequest2, recorder: AdLoader2, loader: AdFormatLoader, appOpenAd: AdConfiguration2): Any? = suspendCancellableCoroutine { cont ->
    AdLogger.logEvent(appOpenAd.requestId,AdEventType.AD_REQUEST_ADAPTER, AdType.APP_OPEN, appOpenAd.placement.id, appOpenAd.adUnitId, appOpenAd.sdk)
    loader.loadAppOpenAd(appOpenAd, AdResponseHandler(cont, retryLimit, retryWaitMs, appOpenAd, adUnit, recorder, 0))
}
