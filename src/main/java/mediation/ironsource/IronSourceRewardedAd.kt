/*
 * Wraps a LevelPlay demand-only rewarded video as an AdWrapper driven by manual listener
 * callbacks. onAdReady hands the wrapper to the AdResponseHandler and keeps the returned
 * forwarder. That forwarder then gets the impression, video start, reward, completion, click and
 * dismiss events. showAd plays the ad by the request's ad unit id. Load failures and show failures
 * both go to the load handler's onFailure.
 */
package mediation.ironsource

import android.app.Activity
import android.content.Context
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.model.Placement
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoManualListener
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEventForwarder
import ads.mediation2.AdResponseHandler
import ads.mediation2.AdReward
import ads.mediation2.AdWrapper
import errors.AdFailureLogger
import logging.logDebug

class IronSourceRewardedAd(private val request: AdConfiguration2, private val loadCallback: AdResponseHandler) : AdWrapper,
    LevelPlayRewardedVideoManualListener {

    override val loadTimeout = request.ttl
    /**
     * Null until onAdReady or setCallback; events before that are dropped.
     */
    private var callback: AdEventForwarder? = null

    override fun setCallback(callback: AdEventForwarder) {
        this.callback = callback
    }

    override fun getSDK(): SDK {
        return SDK.IRONSOURCE
    }

    override fun getAdType(): AdType {
        return AdType.REWARDED
    }

    /**
     * Always null, because this wrapper records no revenue.
     */
    override fun revenue(): Double? {
        return null
    }

    override fun showAd(context: Context) {
        // Only an Activity context shows the ad; any other context reports failure code 101
        // through the load handler and shows nothing.
        if (context is Activity) {
            IronSource.showISDemandOnlyRewardedVideo(request.adUnitId)
        } else {
            AdFailureLogger.reportFailure(101, "Activity context is required", loadCallback)
        }
    }

    override fun onAdClicked(placement: Placement?, adInfo: AdInfo?) {
        callback?.onAdClicked()
        logDebug("ad clicked")
    }

    override fun onAdRewarded(placement: Placement?, adInfo: AdInfo?) {
        placement?.let {
            // The reward is forwarded only when LevelPlay supplies a placement. onVideoComplete is
            // sent either way.
            callback?.listener?.onReward(AdReward(it.rewardAmount))
        }
        callback?.onVideoComplete()
    }

    override fun onAdClosed(adInfo: AdInfo?) {
        callback?.onDismissed()
    }

    override fun onAdShowFailed(ironSourceError: IronSourceError?, adInfo: AdInfo?) {
        // A null LevelPlay error becomes code 0 with a null message.
        val error = AdError2(ironSourceError?.errorCode ?: 0, ironSourceError?.errorMessage)
        loadCallback.onFailure(error)
    }

    /**
     * Opening counts as the impression, and the forwarder hears of it before the video start.
     */
    override fun onAdOpened(adInfo: AdInfo?) {
        callback?.onAdImpression()
        callback?.onVideoStart()
    }

    override fun onAdReady(adInfo: AdInfo?) {
        // The safe cast leaves callback null if the handler returns something other than an
        // AdEventForwarder, so later events are dropped.
        callback = loadCallback.onSuccess(this) as? AdEventForwarder
    }

    override fun onAdLoadFailed(ironSourceError: IronSourceError?) {
        val error = AdError2(ironSourceError?.errorCode ?: 0, ironSourceError?.errorMessage)
        loadCallback.onFailure(error)
    }
}
