package ads.mediation2

import com.dorvador.sdk.mediation.AdType

/**
 * One function object serves two actions chosen by switchIndex. The untyped fields are cast inside
 * each branch, so a mismatched argument fails with ClassCastException only when invoke runs.
 */
class DispatchLambda(
    private val handler: Any?,
    private val adFactory: Any?,
    private val ad: Any?,
    private val params: Any?,
    private val switchIndex: Int
) : () -> Unit {
    override fun invoke() {
        when (switchIndex) {
            // Requests a backfill first, then logs the native impression with headline and body
            // each trimmed to 100 characters.
            0 -> {
                (handler as AdLoader2).requestBackfill(adFactory as AdLoadRequest)
                val adConfig = ad as AdConfiguration2
                val nativeAd = params as NativeAd2
                AdLogger.logEvent(
                    reqId = adConfig.requestId,
                    eventType = AdEventType.AD_IMPRESSION,
                    adType = AdType.NATIVE,
                    id = adConfig.mediation.id,
                    adUnitId = adConfig.adUnitId,
                    sdk = adConfig.sdk,
                    params = buildMap {
                        put("headline", nativeAd.headline!!.take(100))
                        put("body", nativeAd.body!!.take(100))
                    }
                )
            }
            // The other action, kotlin-reflect's type resolution merged in by the shrinker, is
            // taken out of this build.
            else -> {}
        }
    }
}
