/*
 * Loads a GAM app-open ad and reports the outcome to the mediation layer through
 * AdResponseHandler. A load failure becomes an AdError2 carrying the SDK's code and message. A
 * success stores the ad, attaches paid-event and full-screen dispatchers, then keeps the listener
 * that onSuccess returns; showAd needs an Activity.
 */
package ads.gam

import android.app.Activity
import android.content.Context

import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

import ads.mediation.AppOpenAdRenderer
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdResponseHandler
import ads.mediation2.AppOpenAdListener
import ads.mediation2.LoadedAdWrapper
import app.ads2.FullScreenCallbackDispatcher
import app.callbacks.CallbackDispatcher

internal class AppOpenAdLoader(
    val config: AdConfiguration2, private val loaderCallback: AdResponseHandler
) : AppOpenAd.AppOpenAdLoadCallback(), LoadedAdWrapper {
    override val sdk: SDK = SDK.GAM
    override val adType = AdType.APP_OPEN
    override val timeoutMillis = config.ttl
    override var ecpm = config.eCpm
    var appOpenAd: AppOpenAd? = null
    var wrapper: AppOpenAdListener? = null
    override fun setListener(wrapper: AppOpenAdListener) {
        this.wrapper = wrapper
    }

    override fun onAdFailedToLoad(p0: LoadAdError) {
        super.onAdFailedToLoad(p0)
        loaderCallback.onFailure(AdError2(p0.code, p0.message))
    }

    override fun onAdLoaded(ad: AppOpenAd) {
        super.onAdLoaded(ad)
        ad.adUnitId
        appOpenAd = ad
        appOpenAd?.onPaidEventListener = CallbackDispatcher(this, 12)
        appOpenAd?.fullScreenContentCallback = FullScreenCallbackDispatcher(this, 11)

        // A safe cast: if onSuccess returns anything that is not an AppOpenAdListener, wrapper
        // becomes null and later events are not forwarded.
        wrapper = loaderCallback.onSuccess(this) as? AppOpenAdListener

    }

    /**
     * onAdOpened fires right after show is called, not on the SDK's shown callback; a non-Activity
     * context reports error 101 through the wrapper's renderer, which must be an
     * AppOpenAdRenderer.
     */
    override fun showAd(context: Context) {
        if (context is Activity) {
            appOpenAd?.show(context)
            wrapper?.onAdOpened()
        } else wrapper?.apply {
            (renderer as AppOpenAdRenderer).adCallback?.onAdFailedToShow(
                AdError(
                    101, "Activity context is required", ""
                )
            )
        }
    }

}
