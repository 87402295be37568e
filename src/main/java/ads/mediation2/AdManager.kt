/*
 * Holds the single mediation loader and its configuration provider, and copies a stored price onto
 * loaded ad objects as their eCPM. initialize builds the provider and the loader only once, both
 * from the same lazily made settings, but calls init on the loader on every call. setEcpm depends
 * on initialize having run, since without a loader it does nothing. It looks up the price by
 * request id, takes the SDK's adapter from the loader's adapter map, and then picks the per-format
 * map keyed by ad unit id.
 */
package ads.mediation2

import android.content.Context
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import admob.AdMobAdapter
import ads.gam.GamAdFormatLoader
import app.adapter.InitCallback
import app.analytics.reqSource
import ads.mediation2.Logger2.Companion.log

internal object AdManager{
    /**
     * Set only inside initialize, so reading this lateinit property before the first initialize
     * throws.
     */
    lateinit var adConfigurationProvider: AdConfigurationProvider
    /**
     * Null until initialize runs; once set, later initialize calls keep this loader and the
     * provider instead of building new ones.
     */
    var controller: AdLoader2? = null
    /**
     * Read on each initialize call, so a change takes effect on the next call.
     */
    var debugMode = false

    /**
     * Makes the remote configuration holder once on first use, so the provider and the loader get
     * the same one.
     */
    internal val settingsLazy = lazy(ObjectFactory.PRIMARY)

    internal fun initialize(context: Context, listener: InitCallback) {
        if (controller == null){
            adConfigurationProvider = AdConfigurationProvider(settingsLazy.value, context.applicationContext)
            controller = AdLoader2(context.applicationContext, settingsLazy.value, adConfigurationProvider)
        }
        // Runs on every call, even when the loader already existed, and always gets the
        // application context.
        controller?.init(context.applicationContext, debugMode, reqSource, listener)
    }

    fun setEcpm(requestId: String?, adType: AdType, sdk: SDK, adUnitId: String?){
        // Before initialize there is no loader, so the price is dropped.
        val adLoader = controller ?: return
        // If findPricing gives null for this request id, nothing is set.
        AdPricing.findPricing(requestId)?.let { pricingInfo->
            val ecpm = pricingInfo.price
            // Only the AdMob and GAM adapters get a price; other SDKs fall through to the empty
            // branch.
            when(sdk){
                SDK.ADMOB -> {
                    (adLoader.sdkAdapters[sdk] as? AdMobAdapter)?.let { admob->
                        log("setting eCPM $ecpm for adUnit $adUnitId")
                        // Each format has its own map keyed by ad unit id; a unit missing from
                        // that map is skipped.
                        when (adType) {
                            AdType.BANNER -> admob.bannerAds[adUnitId]?.let { bannerAdListener2->
                                bannerAdListener2.ecpm = ecpm
                            }
                            // For native, the price goes on the listener's wrapper and is skipped
                            // while that wrapper is null.
                            AdType.NATIVE -> admob.nativeAds[adUnitId]?.let { nativeAdListener2->
                                nativeAdListener2.wrapper?.ecpm = ecpm
                            }
                            AdType.INTERSTITIAL -> admob.interstitialAds[adUnitId]?.let { interstitialAdListener2 ->
                                interstitialAdListener2.ecpm = ecpm
                            }
                            AdType.REWARDED -> admob.rewardedAds[adUnitId]?.let { rewardedAdWrapper->
                                rewardedAdWrapper.ecpm = ecpm
                            }
                            AdType.REWARDED_INTERSTITIAL -> admob.rewardedInterstitialAds[adUnitId]?.let { rewardedInterstitialWrapper->
                                rewardedInterstitialWrapper.ecpm = ecpm
                            }
                            AdType.APP_OPEN -> admob.appOpenAds[adUnitId]?.let { appOpenAdLoader ->
                                appOpenAdLoader.ecpm = ecpm
                            }
                            else -> {}
                        }
                    }
                }
                // If the GAM entry is missing or is not a GamAdFormatLoader, the safe cast yields
                // null and nothing is set.
                SDK.GAM -> {
                    (adLoader.sdkAdapters[sdk] as? GamAdFormatLoader)?.let { gam->
                        log("setting eCPM $ecpm for adUnit $adUnitId")
                        // customBannerAds serves both banner and native below, and interstitialAds
                        // serves both interstitial and app open, so one ad unit id can get the
                        // price in two maps.
                        val customLoaders= gam.customBannerAds
                        val loaders = gam.interstitialAds
                        when (adType) {
                            AdType.BANNER -> {
                                // Every GAM object takes the price as its ecpm.
                                gam.bannerAds[adUnitId]?.let { bannerAd->
                                    bannerAd.ecpm = ecpm
                                }
                                customLoaders[adUnitId]?.let {loader ->
                                    loader.ecpm = ecpm
                                }
                            }
                            AdType.NATIVE -> {
                                // The price goes on the holder's result and is skipped while
                                // nativeAdResult is null.
                                gam.nativeLoadHolders[adUnitId]?.let { holder ->
                                    holder.nativeAdResult?.ecpm = ecpm
                                }
                                customLoaders[adUnitId]?.let {loader ->
                                    loader.ecpm = ecpm
                                }
                            }
                            AdType.INTERSTITIAL -> {
                                gam.adManagerInterstitialAds[adUnitId]?.let { ad->
                                    ad.ecpm = ecpm
                                }
                                loaders[adUnitId]?.let {loader->
                                    loader.ecpm = ecpm
                                }
                            }
                            AdType.REWARDED -> gam.rewardedAds[adUnitId]?.let { ad->
                                ad.ecpm = ecpm
                            }
                            AdType.REWARDED_INTERSTITIAL -> gam.rewardedInterstitialAds[adUnitId]?.let { ad->
                                ad.ecpm = ecpm
                            }
                            AdType.APP_OPEN -> {
                                gam.appOpenAds[adUnitId]?.let { ad->
                                    ad.ecpm = ecpm
                                }
                                loaders[adUnitId]?.let {loader ->
                                    loader.ecpm = ecpm
                                }
                            }
                            else -> {}
                        }
                    }
                }
                else -> {}
            }
        }
    }
}
