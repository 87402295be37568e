/*
 * Runs as a no-argument callback that reports one ad event and starts follow-up loading, with
 * switchIndex choosing how ad is read. Each branch does the same three steps in the same order: it
 * asks recorder to preload experiment ads for callback, then requests backfill for adUnit, then
 * logs the event through AdLogger. The log call always carries placement, adUnit's placementId and
 * session's adUnitId. Branches differ in the type ad is cast to, whether backfill is skipped for
 * APPLOVIN, which ad type and sdk are logged, and whether headline and body go into the params.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import ads.gam.GamCustomFormatAd

/**
 * Reports an ad impression (or click) and triggers the follow-up loading; [switchIndex] selects the ad kind.
 * */
class ImpressionTask(
    //case 0 ---> (InterstitialAdHandle)
    //case 1 ---> (BannerAdHandle)
    //case 2 ---> (NativeAd2)
    //case 3 ---> (AdWrapper)
    //case 4 ---> (AdNetworkAd)
    //case 5 ---> (AdNetworkAd clicked)
    //case 6 ---> (GamCustomFormatAd)
    //case 7 ---> (AdNetworkAd, native custom)
    private val ad: AdHost,
    private val callback: AdCacheKey,
    private val adUnit: AdRequest2,
    private val recorder: AdLoader2,
    private val session: CacheEntry,
    private val placement: String,
    private val clickTracking: Boolean,
    private val switchIndex: Int
) : Function0<Unit> {
    /**
     * Each branch casts ad to one concrete type, so an index that does not match the runtime type
     * of ad throws ClassCastException before anything is preloaded or logged.
     */
    override fun invoke() {
        when(switchIndex){
            0 -> {
                val interstitialAd = ad as InterstitialAdHandle
                recorder.preloadExperimentAds(callback)
                // Interstitials request backfill unconditionally, while the banner, wrapper and
                // network-banner branches skip it for APPLOVIN.
                AdLoader2.requestBackfill(recorder, adUnit)
                val adType = interstitialAd.adType
                // The logged sdk comes from the cache entry's ad, not from the handle, in every
                // branch except the fallback one.
                val sdk = session.ad.sdk
                val params = buildMap {
                    // Every branch adds this key, "1" when clickTracking is true and "0"
                    // otherwise.
                    put("cl", if (clickTracking) "1" else "0")
                }
                AdLogger.logEvent(placement,AdEventType.AD_IMPRESSION, adType, adUnit.placementId, session.adUnitId, sdk, params = params)
            }
            1 -> {
                val bannerAd = ad as BannerAdHandle
                recorder.preloadExperimentAds(callback)
                // An APPLOVIN banner gets no backfill request, but it is still preloaded and
                // logged.
                if (bannerAd.sdk != SDK.APPLOVIN) {
                    AdLoader2.requestBackfill(recorder, adUnit)
                }
                val adType = bannerAd.adType
                val sdk = session.ad.sdk
                val params = buildMap {
                    put("cl", if (clickTracking) "1" else "0")
                }
                AdLogger.logEvent(placement,AdEventType.AD_IMPRESSION, adType, adUnit.placementId, session.adUnitId, sdk, params = params)
            }
            2 -> {
                val nativeAd = ad as NativeAd2
                recorder.preloadExperimentAds(callback)
                AdLoader2.requestBackfill(recorder, adUnit)
                val adType = nativeAd.adType
                val sdk = session.ad.sdk
                val params = buildMap {
                    // The !! throws NullPointerException when the native ad has no headline or
                    // body; take(100) keeps a 250-character headline to its first 100 characters
                    // and leaves shorter text unchanged.
                    put("headline", nativeAd.headline!!.take(100))
                    put("body", nativeAd.body!!.take(100))
                    put("cl", if (clickTracking) "1" else "0")
                }
                AdLogger.logEvent(placement,AdEventType.AD_IMPRESSION, adType, adUnit.placementId, session.adUnitId, sdk, params = params)
            }
            3 -> {
                val wrapper = ad as AdWrapper
                recorder.preloadExperimentAds(callback)
                if (wrapper.sdk != SDK.APPLOVIN) {
                    AdLoader2.requestBackfill(recorder, adUnit)
                }
                val adType = wrapper.adType
                val sdk = session.ad.sdk
                val params = buildMap {
                    put("cl", if (clickTracking) "1" else "0")
                }
                AdLogger.logEvent(placement,AdEventType.AD_IMPRESSION, adType, adUnit.placementId, session.adUnitId, sdk, params = params)
            }
            4 -> {
                val networkAd = ad as AdNetworkAd
                recorder.preloadExperimentAds(callback)
                if (networkAd.sdk != SDK.APPLOVIN) {
                    AdLoader2.requestBackfill(recorder, adUnit)
                }
                // The logged type is fixed to BANNER here and does not depend on the ad itself.
                val adType = AdType.BANNER
                val sdk = session.ad.sdk
                val params = buildMap {
                    put("cl", if (clickTracking) "1" else "0")
                }
                AdLogger.logEvent(placement,AdEventType.AD_IMPRESSION, adType, adUnit.placementId, session.adUnitId, sdk, params = params)
            }
            5 -> {
                val networkAd = ad as AdNetworkAd
                recorder.preloadExperimentAds(callback)
                AdLoader2.requestBackfill(recorder, adUnit)
                // This is the only branch that logs AD_CLICKED instead of AD_IMPRESSION, with the
                // type fixed to NATIVE.
                val adType = AdType.NATIVE
                val sdk = session.ad.sdk
                val params = buildMap {
                    // The safe call is followed by !!, so a missing nativeAd fails here just like
                    // a missing headline.
                    put("headline", networkAd.nativeAd?.headline!!.take(100))
                    put("body", networkAd.nativeAd?.body!!.take(100))
                    put("cl", if (clickTracking) "1" else "0")
                }
                AdLogger.logEvent(placement, AdEventType.AD_CLICKED, adType, adUnit.placementId, session.adUnitId, sdk, params = params)
            }
            6 -> {
                val customAd = ad as GamCustomFormatAd
                recorder.preloadExperimentAds(callback)
                AdLoader2.requestBackfill(recorder, adUnit)
                val adType = customAd.adType
                val sdk = session.ad.sdk
                val params = buildMap {
                    // The string template turns a null getText result into the text "null" instead
                    // of throwing, unlike the !! used by the other native branches.
                    put("headline", "${customAd.customFormatAd.getText("Headline")}".take(100))
                    put("body", "${customAd.customFormatAd.getText("Body")}".take(100))
                    put("cl", if (clickTracking) "1" else "0")
                }
                AdLogger.logEvent(placement,AdEventType.AD_IMPRESSION, adType, adUnit.placementId, session.adUnitId, sdk, params = params)
            }
            7 -> {
                val networkAd = ad as AdNetworkAd
                recorder.preloadExperimentAds(callback)
                AdLoader2.requestBackfill(recorder, adUnit)
                // This branch matches the clicked case but logs an impression with the type fixed
                // to NATIVE_CUSTOM.
                val adType = AdType.NATIVE_CUSTOM
                val sdk = session.ad.sdk
                val params = buildMap {
                    put("headline", networkAd.nativeAd?.headline!!.take(100))
                    put("body", networkAd.nativeAd?.body!!.take(100))
                    put("cl", if (clickTracking) "1" else "0")
                }
                AdLogger.logEvent(placement, AdEventType.AD_IMPRESSION, adType, adUnit.placementId, session.adUnitId, sdk, params = params)
            }
            else -> {
                // Any index outside 0 to 7, including negative values, treats ad as a
                // LoadedAdWrapper.
                val loadedAd = ad as LoadedAdWrapper
                recorder.preloadExperimentAds(callback)
                AdLoader2.requestBackfill(recorder, adUnit)
                val adType = loadedAd.adType
                // Here the sdk is read from the wrapper itself, not from session.ad.
                val sdk = loadedAd.sdk
                val params = buildMap {
                    put("cl", if (clickTracking) "1" else "0")
                }
                AdLogger.logEvent(placement, AdEventType.AD_IMPRESSION, adType, adUnit.placementId, session.adUnitId, sdk, params = params)
            }
        }
    }
}
