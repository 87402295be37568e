/*
 * Loads each ad format through the Google Mobile Ads SDK and keeps the object that receives each
 * format's SDK callbacks in a per-format map keyed by ad unit id. Each load method builds a
 * listener or wrapper holding the caller's callback, starts the SDK load with it, and then stores
 * it. The SDK later reports success or failure through that object to the callback. Native custom
 * and unified formats report failure code 5 through AdFailureLogger, and three formats defer to
 * the AdFormatLoader defaults. initialize either reports readiness at once or runs
 * MobileAds.initialize on an IO coroutine.
 */
package admob

import android.content.Context
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdFormatLoader
import ads.mediation2.AdLoadContinuation
import ads.mediation2.AdResponseHandler
import ads.mediation2.MediationConfiguration2
import app.ads2.RewardedLoadCallbackDispatcher
import monitoring.recordAdUnit
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerAdView
import com.google.android.gms.ads.appopen.AppOpenAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import pricing.AdPricing
import startup.SdkInitListener
import support.AdFailureLogger
import support.AdRequestFactory

internal class AdMobAdapter : AdFormatLoader {
    // Loaded ads, keyed by ad unit id.
    lateinit var nativeAds: LinkedHashMap<String, NativeAdListener2>
    /**
     * Entries are stored as soon as a load starts, before the SDK reports a result. A second load
     * for the same ad unit id replaces the earlier entry in that format's map.
     */
    lateinit var interstitialAds: LinkedHashMap<String, InterstitialAdListener2>
    lateinit var bannerAds: LinkedHashMap<String, BannerAdListener2>
    lateinit var rewardedAds: LinkedHashMap<String, RewardedAdWrapper>
    lateinit var rewardedInterstitialAds: LinkedHashMap<String, RewardedInterstitialWrapper>
    lateinit var appOpenAds: LinkedHashMap<String, AppOpenAdLoader>

    /**
     * Creates every map, so each lateinit field is assigned before any load method can write to
     * it.
     */
    init {
        init()
    }

    private fun init() {
        nativeAds = LinkedHashMap()
        interstitialAds = LinkedHashMap()
        bannerAds = LinkedHashMap()
        rewardedAds = LinkedHashMap()
        rewardedInterstitialAds = LinkedHashMap()
        appOpenAds = LinkedHashMap()
    }

    /**
     * When fromCustomAdapter is true, the listener is told it is initialized without calling
     * MobileAds.initialize. Otherwise initialization runs on a new IO-dispatcher scope that is not
     * kept, so nothing here cancels that job.
     */
    override fun initialize(ctx: Context, adConfig: MediationConfiguration2, amazonApsDao: SdkInitListener) {
        if (adConfig.fromCustomAdapter) {
            amazonApsDao.onInitialized()
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                MobileAds.initialize(ctx, AdsInitializationListener(amazonApsDao, 0))
            }
        }
    }

    /**
     * The same listener object gets the load callback and is passed both as the AdListener and
     * inside NativeAdLoadedListener. The AdLoader asks for custom mute-this-ad support and places
     * AdChoices at the top right.
     */
    override fun loadNativeAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) {
        val listener = NativeAdListener2().apply {
            this.loadCallback = loadCallback
        }
        val adUnit = adConfig.adUnitId
        val adLoader: AdLoader = AdLoader.Builder(adConfig.context, adUnit)
            .forNativeAd(NativeAdLoadedListener(listener, adConfig))
            .withAdListener(listener)
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setRequestCustomMuteThisAd(true)
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT)
                    .build()
            )
            .build()

        adLoader.loadAd(AdRequest.Builder().build())
        nativeAds[adUnit] = listener
    }

    /**
     * Native ads of CUSTOM TEMPLATE format aren't supported by AdMob; this reports a failure.
     *
     * @param adConfig The [AdConfiguration2] class with all the ad data.
     */
    override fun loadNativeCustomAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) {
        AdFailureLogger.reportFailure(
            5,
            "AdMob sdk doesn't supports native custom ad",
            loadCallback
        )
    }

    /**
     * Delegates to the AdFormatLoader default, so whatever happens is decided there rather than by
     * this adapter.
     */
    override fun loadNativeContentAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) {
        super.loadNativeContentAd(adConfig, loadCallback)
    }

    override fun load(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) {
        super.load(adConfig, loadCallback)
    }

    override fun loadUnifiedAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) {
        AdFailureLogger.reportFailure(
            5,
            "AdMob sdk doesn't supports unified ad",
            loadCallback
        )
    }

    /**
     * InterstitialAdListener2 is both the SDK load callback and the handle that is later given to
     * the caller and shown.
     */
    override fun loadInterstitialAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) {
        val listener = InterstitialAdListener2(adConfig, loadCallback)

        InterstitialAd.load(
            adConfig.context,
            adConfig.adUnitId,
            AdRequest.Builder().build(),
            listener
        )
        interstitialAds[adConfig.adUnitId] = listener
    }

    override fun loadAppOpenAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) {
        val listener = AppOpenAdLoader(adConfig, loadCallback)

        // App-open is the only format here whose request comes from AdRequestFactory with the
        // configuration's targeting; the other formats send an empty AdRequest.
        AppOpenAd.load(
            adConfig.context,
            adConfig.adUnitId,
            AdRequestFactory.createAdRequest(adConfig, adConfig.adTargeting),
            listener
        )
        appOpenAds[adConfig.adUnitId] = listener
    }

    override fun loadAdaptiveBannerAd(adConfig: AdConfiguration2, loadCallback: AdLoadContinuation) {
        super.loadAdaptiveBannerAd(adConfig, loadCallback)
    }

    /**
     * The request is sent through the AdManagerAdView, whose adListener is this listener, so load
     * results and clicks reach BannerAdListener2. The view gets every size that AdPricing builds
     * from the adaptive width and height.
     */
    override fun loadBannerAd(adConfig: AdConfiguration2, loadCallback: AdLoadContinuation) {
        val listener = BannerAdListener2(adConfig, loadCallback)

        val adUnit = adConfig.adUnitId
        val adBuilder = AdLoader.Builder(adConfig.context, adUnit)
        val adSizes = AdPricing.buildAdSizes(adConfig.adaptiveAdWidth, adConfig.adaptiveAdHeight, adConfig)

        listener.bannerView = AdManagerAdView(adConfig.context).apply {
            adUnitId = adUnit
            setAdSizes(*adSizes)
            adListener = listener
        }

        adBuilder.withAdListener(listener)
        listener.bannerView?.loadAd(AdManagerAdRequest.Builder().build())
        // recordAdUnit is called here only, so banners are the only format recorded this way.
        recordAdUnit(adConfig.adUnitId)
        bannerAds[adConfig.adUnitId] = listener
    }

    /**
     * The SDK callback is RewardedLoadCallbackDispatcher wrapping the stored wrapper, not the
     * wrapper itself.
     */
    override fun loadRewardedAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) {
        val listener = RewardedAdWrapper(adConfig, loadCallback)

        RewardedAd.load(
            adConfig.context,
            adConfig.adUnitId,
            AdRequest.Builder().build(),
            RewardedLoadCallbackDispatcher(listener, 1)
        )
        rewardedAds[adConfig.adUnitId] = listener
    }

    override fun loadRewardedInterstitialAd(
        adConfig: AdConfiguration2,
        loadCallback: AdResponseHandler
    ) {
        val listener = RewardedInterstitialWrapper(adConfig, loadCallback)

        // AdLoadCallback wraps the stored wrapper and receives the SDK's load result.
        RewardedInterstitialAd.load(
            adConfig.context,
            adConfig.adUnitId,
            AdRequest.Builder().build(),
            AdLoadCallback(listener, 0)
        )
        rewardedInterstitialAds[adConfig.adUnitId] = listener
    }
}
