/*
 * Receives the outcome of loading a rewarded interstitial ad and writes it into the wrapper passed
 * as callback, which is either the AdMob or the GAM wrapper depending on what. A failure clears
 * the wrapper's ad and reports error 201 to the wrapper's load handler. A success stores the ad,
 * points its paid-event listener and full-screen callback at that wrapper, and only then tells the
 * load handler, so the forwarder it returns is attached to a ready wrapper.
 */
package admob

import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback
import support.AdFailureLogger
import ads.gam.GamRewardedInterstitialListener
import ads.gam.RewardedInterstitialWrapper as GamRewardedInterstitialWrapper
import ads.mediation2.AdEventForwarder

class AdLoadCallback(
    private val callback: FullScreenContentCallback,
    private val what: Int
) : RewardedInterstitialAdLoadCallback() {

    override fun onAdFailedToLoad(p0: LoadAdError) {
        when (what) {
            AD_ADMOB -> {
                // The cast throws ClassCastException if what and the actual type of callback
                // disagree.
                with(callback as RewardedInterstitialWrapper) {
                    rewardedAd = null
                    AdFailureLogger.reportFailure(
                        201,
                        "Failed to load ad",
                        loadCallback
                    )
                }
            }

            else -> {
                // Inside with, this.callback is the GAM wrapper's own handler, not this class's
                // callback property.
                with(callback as GamRewardedInterstitialWrapper) {
                    rewardedAd = null
                    AdFailureLogger.reportFailure(
                        201,
                        "Failed to load ad",
                        this.callback
                    )
                }
            }
        }
    }

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        when (what) {
            AD_ADMOB -> {
                with(callback as RewardedInterstitialWrapper) {
                    rewardedAd = ad
                    ad.onPaidEventListener = RewardedInterstitialListener(this)
                    rewardedAd?.fullScreenContentCallback = this

                    // The handler's result becomes the wrapper's listener only if it is an
                    // AdEventForwarder; otherwise listener is set to null.
                    listener =
                        loadCallback.onSuccess(this) as? AdEventForwarder
                }
            }

            else -> {
                // the value is read but not used
                ad.adUnitId
                with(callback as GamRewardedInterstitialWrapper) {
                    rewardedAd = ad
                    ad.onPaidEventListener = GamRewardedInterstitialListener(this)
                    rewardedAd?.fullScreenContentCallback = this

                    listener =
                        this.callback.onSuccess(this) as? AdEventForwarder
                }
            }
        }
    }

    private companion object {
        // The callback is the AdMob wrapper; any other value means the GAM wrapper
        const val AD_ADMOB = 0
    }
}
