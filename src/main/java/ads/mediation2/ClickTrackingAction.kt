/*
 * Logs an AD_CLICKED event for a clicked ad, with the integer kind choosing how to read the host:
 * as an interstitial, banner, native ad, ad wrapper, ad network native ad, GamCustomFormatAd or
 * loaded ad. Every branch logs the constructor's adUnitId as the request id and the request's
 * placementId as the id. All branches take the ad unit id from the cache entry, and all but the
 * last also take the sdk from it. The native-style kinds also attach the headline and body, each
 * cut to 100 characters.
 */
package ads.mediation2

import ads.gam.GamCustomFormatAd
import com.dorvador.sdk.mediation.AdType

internal class ClickTrackingAction(
    private val kind: Int,
    private val request: AdRequest2,
    private val entry: CacheEntry,
    private val host: AdHost,
    private val adUnitId: String,
) : () -> Unit {

    /**
     * The host's runtime type must match kind, because each branch casts with as and a mismatch
     * throws ClassCastException before anything is logged.
     */
    override fun invoke() {
        val placementId = request.placementId
        // Kinds 0 to 6 are mapped explicitly, and any other value falls to the LoadedAdWrapper
        // branch, which logs the loaded ad's own sdk.
        when (kind) {

            // INTERSTITIAL
            0 -> (host as InterstitialAdHandle).adType.let { fmt ->
                AdLogger.logEvent(
                    reqId = adUnitId,
                    eventType = AdEventType.AD_CLICKED,
                    adType = fmt,
                    id = placementId,
                    adUnitId = entry.adUnitId,
                    sdk = entry.ad.sdk
                )
            }

            // BANNER
            1 -> (host as BannerAdHandle).adType.let { fmt ->
                AdLogger.logEvent(
                    reqId = adUnitId,
                    eventType = AdEventType.AD_CLICKED,
                    adType = fmt,
                    id = placementId,
                    adUnitId = entry.adUnitId,
                    sdk = entry.ad.sdk
                )
            }

            // NATIVE
            2 -> (host as NativeAd2).let { native ->
                AdLogger.logEvent(
                    reqId = adUnitId,
                    eventType = AdEventType.AD_CLICKED,
                    adType = native.adType,
                    id = placementId,
                    adUnitId = entry.adUnitId,
                    sdk = entry.ad.sdk,
                    params = buildMap {
                        // A null headline or body throws NullPointerException, so nothing is
                        // logged. take(100) keeps the first 100 characters, so a 250-character
                        // headline logs 100.
                        put("headline", native.headline!!.take(100))
                        put("body", native.body!!.take(100))
                    }
                )
            }

            // Ad wrapper
            3 -> (host as AdWrapper).adType.let { fmt ->
                AdLogger.logEvent(
                    reqId = adUnitId,
                    eventType = AdEventType.AD_CLICKED,
                    adType = fmt,
                    id = placementId,
                    adUnitId = entry.adUnitId,
                    sdk = entry.ad.sdk
                )
            }

            // Ad network native ad, logged with the NATIVE format
            4 -> (host as AdNetworkAd).let { wrapper ->
                AdLogger.logEvent(
                    reqId = adUnitId,
                    eventType = AdEventType.AD_CLICKED,
                    adType = AdType.NATIVE,
                    id = placementId,
                    adUnitId = entry.adUnitId,
                    sdk = entry.ad.sdk,
                    params = buildMap {
                        // The safe call still ends in !!, so a null nativeAd and a null headline
                        // both throw.
                        put("headline", wrapper.nativeAd?.headline!!.take(100))
                        put("body", wrapper.nativeAd?.body!!.take(100))
                    }
                )
            }

            // GAM Custom Format
            5 -> (host as GamCustomFormatAd).let { wrapper ->
                val ad = (host as GamCustomFormatAd).customFormatAd
                // Unlike kinds 4 and 6, the text here is read from the custom format ad by the
                // asset names "Headline" and "Body".
                AdLogger.logEvent(
                    reqId = adUnitId,
                    eventType = AdEventType.AD_CLICKED,
                    adType = wrapper.adType,
                    id = placementId,
                    adUnitId = entry.adUnitId,
                    sdk = entry.ad.sdk,
                    params = buildMap {
                        // The string template turns a null text into "null", so a missing asset is
                        // logged as that word instead of throwing.
                        put("headline", "${ad.getText("Headline")}".take(100))
                        put("body", "${ad.getText("Body")}".take(100))
                    }
                )
            }

            // Ad network native ad, logged with the NATIVE_CUSTOM format
            6 -> (host as AdNetworkAd).let { wrapper ->
                AdLogger.logEvent(
                    reqId = adUnitId,
                    eventType = AdEventType.AD_CLICKED,
                    adType = AdType.NATIVE_CUSTOM,
                    id = placementId,
                    adUnitId = entry.adUnitId,
                    sdk = entry.ad.sdk,
                    params = buildMap {
                        // The fields and the null rule are the same as for kind 4; only the logged
                        // ad type differs.
                        put("headline", wrapper.nativeAd?.headline!!.take(100))
                        put("body", wrapper.nativeAd?.body!!.take(100))
                    }
                )
            }

            // Loaded ad, logged with its own sdk
            else -> (host as LoadedAdWrapper).let { loadedAd ->
                AdLogger.logEvent(
                    reqId = adUnitId,
                    eventType = AdEventType.AD_CLICKED,
                    adType = loadedAd.adType,
                    id = placementId,
                    adUnitId = entry.adUnitId,
                    sdk = loadedAd.sdk
                )
            }
        }
    }

}
