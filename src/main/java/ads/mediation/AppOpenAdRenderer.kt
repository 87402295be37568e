/*
 * Wraps a loaded app-open ad so the mediation host can show it. showAd only forwards to the
 * wrapped ad when given an Activity. The host supplies adCallback and ad after construction, and
 * the constructor stores neither the configuration nor the server parameter.
 */
package ads.mediation

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAd
import com.google.android.gms.ads.mediation.MediationAppOpenAdCallback
import com.google.android.gms.ads.mediation.MediationAppOpenAdConfiguration
import ads.mediation2.LoadedAdWrapper

class AppOpenAdRenderer(
        adConfiguration: MediationAppOpenAdConfiguration,
        val loadCallback: MediationAdLoadCallback<MediationAppOpenAd, MediationAppOpenAdCallback>,
        unused: ServerParameter?,
) : MediationAppOpenAd {
    /**
     * Starts null. Until it is set, the failure report in showAd is silently dropped.
     */
    var adCallback: MediationAppOpenAdCallback? = null
    /**
     * While this is null, showAd passes the Activity check but shows nothing and fires no
     * callback.
     */
    var ad: LoadedAdWrapper? = null

    /**
     * Showing requires an Activity. Any other context reports failure through adCallback with
     * code 506 and shows nothing.
     */
    override fun showAd(context: Context) {
        if (context !is Activity) {
            com.bumptech.glide.c_2.G("interstitial failed activity context is required", "")
            // The safe call means a non-Activity context is reported only once adCallback has been
            // assigned.
            adCallback?.onAdFailedToShow(
                    AdError(
                            506,
                            "Activity context is required",
                            ""
                    )
            )
            return
        }
        com.bumptech.glide.c_2.G("interstitial ad shown", "")
        ad?.showAd(context)
    }
}
