/*
 * Turns a callback-based native custom ad load into a suspending call. It logs an
 * AD_REQUEST_ADAPTER event typed NATIVE_CUSTOM, then starts loadNativeCustomAd with an
 * AdResponseHandler that holds the continuation together with the bid and paid prices.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import kotlinx.coroutines.suspendCancellableCoroutine

suspend fun AdFormatLoader.requestAdapter(
    bidPrice: Double,
    paidValue: Double,
    adRequest: AdRequest2,
    loader: AdLoader2,
    request: AdConfiguration2
): Any = suspendCancellableCoroutine { continuation ->
    AdEventSender.logEvent(
        request.requestId,
        AdEventType.AD_REQUEST_ADAPTER,
        AdType.NATIVE_CUSTOM,
        request.placement.id,
        request.adUnitId,
        request.sdk,
    )

    // The caller stays suspended until this handler resumes the continuation.
    val callback = AdResponseHandler(
        continuation,
        bidPrice,
        paidValue,
        request,
        adRequest,
        loader,
        3
    )

    // Directly call loadNativeCustomAd with the callback
    loadNativeCustomAd(request, callback)
}
