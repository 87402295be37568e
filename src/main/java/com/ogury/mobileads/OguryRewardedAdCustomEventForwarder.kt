/*
 * Forwards a rewarded ad's listener events to Google mediation callbacks. Until onAdLoaded runs,
 * only the load callback is used. onAdLoaded stores the callback returned by onSuccess, and later
 * events go to it. Events arriving while it is null are silently dropped.
 */
package com.ogury.mobileads

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.ogury.ad.OguryAdError
import com.ogury.ad.OguryReward
import com.ogury.ad.OguryRewardedAd
import com.ogury.ad.OguryRewardedAdListener
import com.ogury.mobileads.internal.OguryErrorHandler

class OguryRewardedAdCustomEventForwarder(
    private val mediationLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>,
    private val mediationRewardedAd: MediationRewardedAd
) : OguryRewardedAdListener {

    /**
     * Null until onAdLoaded assigns it. This null check also decides whether onAdError reports a
     * load or a show failure.
     */
    private var mediationRewardedAdCallback: MediationRewardedAdCallback? = null

    override fun onAdClicked(ad: OguryRewardedAd) {
        mediationRewardedAdCallback?.reportAdClicked()
    }

    override fun onAdClosed(ad: OguryRewardedAd) {
        mediationRewardedAdCallback?.onAdClosed()
    }

    override fun onAdError(ad: OguryRewardedAd, error: OguryAdError) {
        // Passed as the AdError's third argument. A null message from the ad error becomes an
        // empty string.
        val extraErrorMessage = "com.google.ads.mediation.ogury"
        val adError = AdError(
            OguryErrorHandler.getGoogleErrorCode(error.code),
            error.message ?: "",
            extraErrorMessage
        )
        // Once loaded, errors are reported as show failures; before that, as load failures
        if (mediationRewardedAdCallback != null) {
            mediationRewardedAdCallback?.onAdFailedToShow(adError)
        } else {
            mediationLoadCallback.onFailure(adError)
        }
    }

    /**
     * One impression event reports opened, then video start, then impression, in that order.
     */
    override fun onAdImpression(ad: OguryRewardedAd) {
        mediationRewardedAdCallback?.onAdOpened()
        mediationRewardedAdCallback?.onVideoStart()
        mediationRewardedAdCallback?.reportAdImpression()
    }

    override fun onAdLoaded(ad: OguryRewardedAd) {
        mediationRewardedAdCallback = mediationLoadCallback.onSuccess(mediationRewardedAd)
    }

    override fun onAdRewarded(ad: OguryRewardedAd, reward: OguryReward) {
        // The reward is wrapped before it is passed to the mediation callback.
        mediationRewardedAdCallback?.onUserEarnedReward(OguryRewardAdapter(reward))
    }
}
