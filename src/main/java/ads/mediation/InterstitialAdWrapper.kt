/*
 * Implements the mediation interstitial contract. One of two constructors keeps the load callback
 * and fixes kind, and showAd then presents loadedAd, but only when it is given an Activity. Both
 * loadedAd and adCallback start null and are assigned elsewhere. While either is unset, showing or
 * reporting does nothing. Neither constructor keeps its configuration or parameter argument.
 */
package ads.mediation

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import ads.mediation2.InterstitialAdHandle
import partner.AdParameter

class InterstitialAdWrapper : MediationInterstitialAd {

    // 0 logs each show attempt, 1 shows without logging
    val kind: Int
    val loadCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
    /**
     * AdEventForwarder sends every forwarded event through this, so events are lost until it is
     * set.
     */
    var adCallback: MediationInterstitialAdCallback? = null

    constructor(
        configuration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>,
        serverParam: ServerParameter?
    ) {
        kind = 0
        loadCallback = callback
    }

    /**
     * While this is null, showAd with an Activity presents nothing and reports no failure.
     */
    var loadedAd: InterstitialAdHandle? = null

    constructor(
        configuration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>,
        parameter: AdParameter?
    ) {
        kind = 1
        loadCallback = callback
    }

    override fun showAd(context: Context) {
        if (context is Activity) {
            // Only kind 0 passes a message to G here and in the failure branch; kind 1 skips both
            // calls.
            if (kind == 0) {
                com.bumptech.glide.c_2.G("interstitial ad shown", "")
            }
            loadedAd?.showAd(context)
        } else {
            if (kind == 0) {
                com.bumptech.glide.c_2.G("interstitial failed activity context is required", "")
            }
            val errorMessage = "Activity context is required"
            // A non-Activity context is reported through adCallback with code 506.
            val error = AdError(506, errorMessage, "")
            // If adCallback is null, the failure is not reported anywhere.
            adCallback?.onAdFailedToShow(error)
        }
    }
}
