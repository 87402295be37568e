/*
 * Receives an app-open ad load result from the SDK, passes success or failure to the load
 * callback, and keeps the loaded ad so it can be shown. On success it stores the ad and makes paid
 * events update adConfig.eCpm. It also installs a FullScreenCallbackDispatcher and takes the show
 * listener returned by onSuccess. showAd shows the ad only from an Activity context.
 */
package admob

import android.app.Activity
import android.content.Context
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdListenerBridge
import ads.mediation2.AdResponseHandler
import ads.mediation2.LoadedAdWrapper
import app.ads2.FullScreenCallbackDispatcher
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

internal class AppOpenAdLoader(
    val adConfig: AdConfiguration2,
    val loadCallback: AdResponseHandler
) : AppOpenAd.AppOpenAdLoadCallback(), LoadedAdWrapper {

    var appOpenAd: AppOpenAd? = null
    var showListener: AdListenerBridge? = null

    override val adType = AdType.APP_OPEN
    override val sdk = SDK.ADMOB
    /**
     * timeoutMillis and ecpm are read once at construction. Later paid events update adConfig.eCpm
     * but not ecpm.
     */
    override val timeoutMillis = (adConfig.ttl)
    override var ecpm = adConfig.eCpm

    override fun setListener(listener: AdListenerBridge) {
        this.showListener = listener
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        loadCallback.onFailure(AdError2(error.code, error.message))
    }

    override fun onAdLoaded(appOpenAd: AppOpenAd) {
        super.onAdLoaded(appOpenAd)

        this.appOpenAd = appOpenAd
        appOpenAd.setOnPaidEventListener {
            // valueMicros is divided by 1000. For example, 2,500,000 micros becomes an eCpm of
            // 2500.0.
            adConfig.eCpm = it.valueMicros / 1000.0
        }

        this.appOpenAd?.fullScreenContentCallback = FullScreenCallbackDispatcher(this, 2)
        // Because this is a safe cast, a result that is not an AdListenerBridge leaves null here.
        // That null replaces any listener set earlier through setListener.
        this.showListener = loadCallback.onSuccess(this) as? AdListenerBridge
    }

    /**
     * onAdOpened is sent right after show is requested, not from an SDK callback. With a
     * non-Activity context, failure code 101 is reported only when a show listener exists;
     * otherwise nothing is reported.
     */
    override fun showAd(context: Context) {
        if (context is Activity) {
            appOpenAd?.show(context)
            showListener?.onAdOpened()
        } else {
            showListener?.let {
                it.listener.adCallback?.onAdFailedToShow(
                    AdError(
                        101,
                        "Activity context is required",
                        ""
                    )
                )
            }
        }
    }
}
