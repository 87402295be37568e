package ads.mediation2

import admob.AdMobAdapter
import adapter.VungleAdapter
import ads.gam.GamAdFormatLoader
import android.content.Context
import com.dorvador.sdk.mediation.SDK
import startup.SdkInitListener
import support.AdFailureLogger

/**
 * One ad network's loader: its SDK's initialisation and one load per ad format. Each load reports
 * to its callback once, with the loaded ad or an error; a format the network lacks fails with
 * code 5.
 */
interface AdFormatLoader {
    fun initialize(context: Context, config: MediationConfiguration2, listener: SdkInitListener)

    fun loadBannerAd(adConfig: AdConfiguration2, loadCallback: AdLoadContinuation) = unsupported("banner", loadCallback)

    fun loadAdaptiveBannerAd(adConfig: AdConfiguration2, loadCallback: AdLoadContinuation) = unsupported("banner video", loadCallback)

    fun loadNativeAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) = unsupported("native", loadCallback)

    fun loadNativeCustomAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) = unsupported("native custom", loadCallback)

    fun loadNativeContentAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) = unsupported("native content", loadCallback)

    fun loadInterstitialAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) = unsupported("interstitial", loadCallback)

    fun loadRewardedAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) = unsupported("rewarded", loadCallback)

    fun loadRewardedInterstitialAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) = unsupported("rewarded interstitial", loadCallback)

    fun loadAppOpenAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) = unsupported("app open", loadCallback)

    fun loadUnifiedAd(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) = unsupported("unified", loadCallback)

    /** The unified app-open/interstitial format (UNIFIED_AOI). */
    fun load(adConfig: AdConfiguration2, loadCallback: AdResponseHandler) = unsupported("unified app open", loadCallback)

    private fun unsupported(format: String, loadCallback: AdLoadCallback) =
        AdFailureLogger.reportFailure(5, "${javaClass.simpleName} doesn't support $format ads", loadCallback)

    companion object {
        /** The loader of each network that has one; null for the others. */
        fun create(sdk: SDK): AdFormatLoader? = when (sdk) {
            SDK.ADMOB -> AdMobAdapter()
            SDK.GAM -> GamAdFormatLoader()
            SDK.LIFTOFF -> VungleAdapter()
            else -> null
        }
    }
}

/** What a network load reports to: the loaded ad (answered with its show listener) or an error. */
interface AdLoadCallback {
    fun onSuccess(ad: Any): Any?
    fun onFailure(error: AdError2)
}
