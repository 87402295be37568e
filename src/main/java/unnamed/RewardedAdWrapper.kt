/*
 * The rewarded adapter that the host holds. It keeps the load callback, the loaded SDK ad and the
 * host's show-time callback. loadedAd and rewardedCallback start null and are set from outside, so
 * they must be set before showAd can show anything or report a failure.
 */
package unnamed

import android.app.Activity
import android.content.Context
import ads.mediation2.AdWrapper
import com.bumptech.glide.c_2
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import ads.mediation.ServerParameter

class RewardedAdWrapper(
    configuration: MediationRewardedAdConfiguration,
    callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>,
    serverParameter: ServerParameter?,
    val kind: Int,
) : MediationRewardedAd {
    val loadCallback =
        when(kind) {
            // Every kind keeps the callback it was given.
            0 -> callback
            else -> callback
        }

    var loadedAd: AdWrapper? = null
    /**
     * RewardedAdEventForwarder reads this field for each event it passes on.
     */
    var rewardedCallback: MediationRewardedAdCallback? = null

    override fun showAd(context: Context) {
        when(kind) {
            1 -> {
                // Showing requires an Activity. Otherwise failure 506 goes through the rewarded
                // callback and nothing is shown.
                if (context !is Activity) {
                    c_2.G("rewarded failed activity context is required", "")
                    rewardedCallback?.onAdFailedToShow(AdError(506, "Activity context is required", ""))
                    return
                }

                c_2.G("rewarded ad shown", "")

                // If nothing has been loaded, this call does nothing, yet c_2.G above has already
                // been called.
                loadedAd?.showAd(context)
            }

            else -> {
                // This is the same Activity check and failure code 506 as kind 1.
                if (context !is Activity) {
                    c_2.G("rewarded failed activity context is required", "")
                    rewardedCallback?.onAdFailedToShow(AdError(506, "Activity context is required", ""))
                    return
                }

                c_2.G("rewarded ad shown", "")

                loadedAd?.showAd(context)
            }
        }
    }
}
