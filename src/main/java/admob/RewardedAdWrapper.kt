/*
 * Wraps an AdMob RewardedAd as an AdWrapper and, as its FullScreenContentCallback, turns Google's
 * full-screen events into calls on the AdEventForwarder set through setListener. Show failures,
 * including being unable to start showing at all, are reported to the load handler with code 202.
 */
package admob

import android.app.Activity
import android.content.Context
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.rewarded.RewardedAd
import support.AdFailureLogger
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdEventForwarder
import ads.mediation2.AdResponseHandler
import ads.mediation2.AdWrapper

class RewardedAdWrapper(
    val request: AdConfiguration2,
    val loadCallback: AdResponseHandler
) : FullScreenContentCallback(), AdWrapper {

    var rewardedAd: RewardedAd? = null

    // Plain field, so no generated setter clashes with setListener
    @JvmField
    var listener: AdEventForwarder? = null

    override val timeoutMillis: Long = request.ttl

    override val adType: AdType = AdType.REWARDED

    override val sdk: SDK = SDK.ADMOB

    override var ecpm: Double? = request.eCpm

    override fun setListener(listener: AdEventForwarder) {
        this.listener = listener
    }

    /**
     * If context is not an Activity, or rewardedAd is still null so the safe call yields null, the
     * elvis branch reports error 202 instead of showing.
     */
    override fun showAd(context: Context) {
        (context as? Activity)?.let { rewardedAd?.show(it, RewardedAdListener2(this)) }
            ?: AdFailureLogger.reportFailure(
                202,
                "Failed to show ad",
                loadCallback
            )
    }

    override fun onAdClicked() {
        listener?.onAdClicked()
        super.onAdClicked()
    }

    /**
     * Every dismissal also reports video complete, after onDismissed.
     */
    override fun onAdDismissedFullScreenContent() {
        listener?.onDismissed()
        listener?.onVideoComplete()
    }

    /**
     * Only the code and fixed message reach the load handler; the AdError details are not passed
     * on.
     */
    override fun onAdFailedToShowFullScreenContent(p0: AdError) {
        AdFailureLogger.reportFailure(
            202,
            "Failed to show ad",
            loadCallback
        )
        super.onAdFailedToShowFullScreenContent(p0)
    }

    override fun onAdImpression() {
        listener?.onAdImpression()
        super.onAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        listener?.onVideoStart()
    }
}
