/*
 * Starts Google Mobile Ads and Ad Manager requests for each ad format the mediation layer asks
 * for, and sets up the Mobile Ads SDK through initialize. Each load method builds a per-request
 * handle from the AdConfiguration2 and the response handler. It then starts the SDK load with a
 * request from AdRequestFactory and files the handle in a per-format map keyed by ad unit id. The
 * handles, not this class, receive the SDK callbacks and report success or failure to the handler.
 * initialize sets the SDK-wide request configuration, which load calls made after it pick up.
 */
package ads.gam

import ads.mediation2.AdConfiguration2
import ads.mediation2.AdFormatLoader
import ads.mediation2.AdLoadContinuation
import ads.mediation2.AdResponseHandler
import ads.mediation2.MediationConfiguration2
import android.content.Context
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import monitoring.recordAdUnit
import startup.SdkInitListener
import support.AdRequestFactory

internal class GamAdFormatLoader : AdFormatLoader {
    /**
     * Every map here is keyed by ad unit id, so a second load for the same unit replaces the
     * earlier handle while the key keeps its first insertion position.
     */
    val bannerAds: MutableMap<String, GamBannerAd> = LinkedHashMap()
    val customBannerAds: MutableMap<String, UnifiedAdLoader> = LinkedHashMap()
    val nativeLoadHolders: MutableMap<String, NativeAdLoadHolder> = LinkedHashMap()
    val adManagerInterstitialAds: MutableMap<String, GamInterstitialAd> = LinkedHashMap()
    val rewardedAds: MutableMap<String, GamRewardedAd> = LinkedHashMap()
    val rewardedInterstitialAds: MutableMap<String, RewardedInterstitialWrapper> = LinkedHashMap()
    val appOpenAds: MutableMap<String, AppOpenAdLoader> = LinkedHashMap()

    /**
     * Filled only by load, while loadInterstitialAd files its GamInterstitialAd handles in
     * adManagerInterstitialAds, though both start an AdManagerInterstitialAd load.
     */
    val interstitialAds: MutableMap<String, InterstitialAdLoader2> = LinkedHashMap()

    override fun load(callback: AdConfiguration2, listener: AdResponseHandler) {
        val handle = InterstitialAdLoader2(callback, listener)
        AdManagerInterstitialAd.load(
            callback.context, callback.adUnitId,
            AdRequestFactory.createAdRequest(callback, callback.adTargeting), handle
        )
        // The handle is filed after the load call returns and the SDK reports the result to it
        // later, so the entry exists while the request is still in flight.
        interstitialAds[callback.adUnitId] = handle
    }

    override fun loadNativeCustomAd(callback: AdConfiguration2, listener: AdResponseHandler) {
        val holder = NativeAdLoadHolder().also {
            it.customFormatLoadCallback = listener
        }
        AdLoader.Builder(callback.context, callback.adUnitId).run {
            // One GamNativeAdListener is registered per custom format id, all sharing the same
            // holder; a null id list registers no format at all.
            callback.nativeCustomFormatIds?.forEach { templateId ->
                forCustomFormatAd(templateId.toString(), GamNativeAdListener(callback, holder), null)
            }
            // The holder doubles as the AdListener, so a failed load reaches
            // customFormatLoadCallback, the only handler set on this holder.
            withAdListener(holder)
        }.build()
            .loadAd(AdRequestFactory.createAdRequest(callback, callback.adTargeting))
        nativeLoadHolders[callback.adUnitId] = holder
    }

    override fun loadNativeAd(callback: AdConfiguration2, ad: AdResponseHandler) {
        // Only adLoadCallback is set here, so the holder routes failures and the loaded
        // NativeAdWrapper to this handler alone.
        val holder = NativeAdLoadHolder().also {
            it.adLoadCallback = ad
        }
        AdLoader.Builder(callback.context, callback.adUnitId).run {
            forNativeAd(GamNativeAdListener(callback, holder))
            withAdListener(holder)
            // Asks for custom mute-this-ad support and puts the AdChoices icon in the top-right
            // corner of the ad.
            withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setRequestCustomMuteThisAd(true)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build()
            )
        }.build()
            .loadAd(AdRequestFactory.createAdRequest(callback, callback.adTargeting))
        nativeLoadHolders[callback.adUnitId] = holder
    }

    override fun loadNativeContentAd(config: AdConfiguration2, callback: AdResponseHandler) {
        // Do nothing
    }

    override fun loadInterstitialAd(callback: AdConfiguration2, listener: AdResponseHandler) {
        val handle = GamInterstitialAd(callback, listener)
        AdManagerInterstitialAd.load(
            callback.context, callback.adUnitId,
            AdRequestFactory.createAdRequest(callback, callback.adTargeting), handle
        )
        adManagerInterstitialAds[callback.adUnitId] = handle
    }

    override fun loadRewardedInterstitialAd(config: AdConfiguration2, callback: AdResponseHandler) {
        val wrapper = RewardedInterstitialWrapper(config, callback)
        // The load result goes to admob.AdLoadCallback built around the wrapper, and the wrapper
        // is filed under the ad unit id after the call returns.
        RewardedInterstitialAd.load(
            config.context,
            config.adUnitId,
            AdRequestFactory.createAdRequest(config, config.adTargeting),
            admob.AdLoadCallback(wrapper, 1)
        )
        rewardedInterstitialAds[config.adUnitId] = wrapper
    }

    override fun loadUnifiedAd(callback: AdConfiguration2, listener: AdResponseHandler) {
        val holder = UnifiedAdLoader(callback, listener)
        // UnifiedAdLoader starts its own request in requestAd, and the loader is filed in
        // customBannerAds rather than bannerAds.
        holder.requestAd()
        customBannerAds[callback.adUnitId] = holder
    }

    override fun loadAppOpenAd(callback: AdConfiguration2, listener: AdResponseHandler) {
        val handle = AppOpenAdLoader(callback, listener)
        AppOpenAd.load(
            callback.context, callback.adUnitId,
            AdRequestFactory.createAdRequest(callback, callback.adTargeting), handle
        )
        appOpenAds[callback.adUnitId] = handle
    }

    override fun loadAdaptiveBannerAd(config: AdConfiguration2, callback: AdLoadContinuation) {
        // Do nothing
    }

    override fun loadRewardedAd(config: AdConfiguration2, listener: AdResponseHandler) {
        val handle = GamRewardedAd(config, listener)
        // The SDK result goes to the handle's inner AdLoadCallback, which stores the RewardedAd on
        // the handle before reporting success.
        RewardedAd.load(
            config.context, config.adUnitId,
            AdRequestFactory.createAdRequest(config, config.adTargeting), handle.AdLoadCallback()
        )
        rewardedAds[config.adUnitId] = handle
    }

    override fun loadBannerAd(config: AdConfiguration2, callback: AdLoadContinuation) {
        val handle = GamBannerAd(config, callback)
        handle.load()
        // The ad unit is recorded for monitoring right after the banner request starts, before any
        // load result is known.
        recordAdUnit(config.adUnitId)
        bannerAds[config.adUnitId] = handle
    }

    override fun initialize(context: Context, config: MediationConfiguration2, listener: SdkInitListener) {
        // A null contentRating leaves the SDK request configuration untouched; any rating also
        // tags every request as child-directed and under the age of consent.
        config.contentRating?.let {
            MobileAds.setRequestConfiguration(
                RequestConfiguration.Builder()
                    .setMaxAdContentRating(it)
                    .setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE)
                    .setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE)
                    .build()
            )
        }

        // With fromCustomAdapter true the listener is told at once on the calling thread and
        // MobileAds.initialize is not called here; otherwise initialization runs on the IO
        // dispatcher and onInitialized is posted to the main thread after MobileAds.initialize
        // returns.
        if (config.fromCustomAdapter) {
            listener.onInitialized()
        } else CoroutineScope(Dispatchers.IO).launch {
            MobileAds.initialize(context)
            withContext(Dispatchers.Main) {
                listener.onInitialized()
            }
        }
    }
}
