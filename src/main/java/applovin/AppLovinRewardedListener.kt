/*
 * Bridges AppLovin MAX rewarded ad callbacks to an AdResponseHandler and also serves as the
 * AdWrapper handed to it. On load, it stores the revenue, logs an eCPM event and passes itself to
 * onSuccess. Display, click, hide and reward callbacks are then forwarded to the listener. Revenue
 * paid is reported when the user is rewarded, not when the ad is displayed. rewardedAd must be
 * assigned from outside before showAd is called, otherwise showAd reports a failure with code 207.
 */
package applovin

import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEventForwarder
import ads.mediation2.AdEventType
import ads.mediation2.AdLogger
import ads.mediation2.AdResponseHandler
import ads.mediation2.AdReward
import ads.mediation2.AdWrapper
import android.content.Context
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import failures.AdFailureLogger
import pricing.AdPricing

class AppLovinRewardedListener(
    val config: AdConfiguration2,
    val callback: AdResponseHandler
) : MaxRewardedAdListener, AdWrapper {
    private var listener: AdEventForwarder? = null
    private var revenue: Double? = null
    var rewardedAd: MaxRewardedAd? = null

    override fun setListener(listener: AdEventForwarder) {
        this.listener = listener
    }

    override fun getRefreshInterval(): Long = config.ttl

    override fun onAdLoaded(ad: MaxAd) {
        revenue = ad.revenue
        ad.adUnitId
        AdLogger.logEvent(
            config.requestId,
            AdEventType.AD_ECPM,
            AdType.REWARDED,
            config.adUnit.id,
            config.placement,
            SDK.APPLOVIN,
            config,
            buildMap {
                put("valueMicros", AdPricing.toMicros(ad.revenue))
                put("currencyCode", "USD")
                put("precision", ad.revenuePrecision)
            }
        )
        // The safe cast gives null for a result that is not an AdEventForwarder, which leaves
        // every later callback a no-op.
        listener = callback.onSuccess(this) as? AdEventForwarder
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        val adError = AdError2(code = error.code, message = error.message)
        callback.onFailure(adError)
    }

    override fun onAdDisplayed(ad: MaxAd) {
        listener?.onAdImpression()
    }

    /**
     * A display failure is not forwarded, so the listener gets neither an impression nor a
     * dismissal for that attempt.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // Do nothing.
    }

    override fun onAdClicked(ad: MaxAd) {
        listener?.onAdClicked()
    }

    override fun onAdHidden(ad: MaxAd) {
        listener?.onDismissed()
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        listener?.onAdRevenuePaid(adUnitId = ad.adUnitId, revenue = ad.revenue, networkName = "APPLOVIN")
        // Skipped when either the listener or its rewardListener is null. The MAX reward amount is
        // wrapped in an AdReward.
        listener?.rewardListener?.onRewarded(AdReward(reward.amount))
    }

    override fun showAd(context: Context) {
        // A null rewardedAd or one that is not ready falls to the else branch, and the failure
        // goes to the same callback that received the load result.
        if (rewardedAd != null && rewardedAd?.isReady() == true) {
            rewardedAd?.showAd()
        } else {
            AdFailureLogger.reportFailure(207, "Ad was not ready to be shown", callback)
        }
    }

    override fun getAdType(): AdType = AdType.REWARDED

    override fun getSdk(): SDK = SDK.APPLOVIN

    override fun getRevenue(): Double? = revenue
}
