package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import factory.AdFactory
import ads.mediation2.AdRequest2
import resolver.ResolveTarget
import resolver.resolve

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
) : () -> Any? {
    override fun invoke(): Any? {
        return when (switchIndex) {
            // Requests a backfill first, then logs the native impression with headline and body
            // each trimmed to 100 characters. This branch returns Unit.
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
            else -> resolve(
                handler as ResolveTarget,
                (adFactory as AdFactory).create(ad as AdRequest2),
                params as AdRequest2
            )
        }
    }
}
