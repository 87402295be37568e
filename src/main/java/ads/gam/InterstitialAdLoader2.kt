/*
 * Loads a GAM interstitial and reports its outcome to AdResponseHandler. Failures carry the SDK
 * code and message. On success it stores the ad, attaches a paid-event dispatcher, keeps the
 * listener returned by onSuccess, and only then attaches the full-screen dispatcher.
 */
package ads.gam

import android.app.Activity
import android.content.Context

import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback

import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdResponseHandler
import ads.mediation2.AppOpenAdListener
import ads.mediation2.LoadedAdWrapper
import support.AdFailureLogger
import app.ads2.FullScreenCallbackDispatcher
import app.callbacks.CallbackDispatcher

internal class InterstitialAdLoader2(
    val config: AdConfiguration2, private val loaderCallback: AdResponseHandler
) : AdManagerInterstitialAdLoadCallback(), LoadedAdWrapper {
    /**
     * Set only in onAdLoaded; calling showAd before a successful load throws, since an unset
     * lateinit property cannot be read.
     */
    private lateinit var interstitialAd: AdManagerInterstitialAd
    var loadedWrapper: AppOpenAdListener? = null
    override val sdk = SDK.GAM
    override val adType = AdType.UNIFIED_AOI
    override val timeoutMillis = config.ttl
    override var ecpm = config.eCpm
    override fun setListener(wrapper: AppOpenAdListener) {
        loadedWrapper = wrapper
    }

    override fun onAdFailedToLoad(p0: LoadAdError) {
        super.onAdFailedToLoad(p0)
        loaderCallback.onFailure(AdError2(p0.code, p0.message))
    }

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        super.onAdLoaded(ad)
        interstitialAd = ad
        interstitialAd.onPaidEventListener = CallbackDispatcher(this, 11)
        // If onSuccess returns something other than an AppOpenAdListener, loadedWrapper becomes
        // null, replacing any listener given earlier through setListener.
        loadedWrapper = loaderCallback.onSuccess(this) as? AppOpenAdListener
        interstitialAd.fullScreenContentCallback = FullScreenCallbackDispatcher(this, 10)
    }

    override fun showAd(context: Context) {
        // A non-Activity context is reported to loaderCallback as failure 101 instead of showing
        // the ad.
        if (context is Activity) interstitialAd.show(context)
        else AdFailureLogger.reportFailure(101, "Activity context is required", this.loaderCallback)
    }
}
