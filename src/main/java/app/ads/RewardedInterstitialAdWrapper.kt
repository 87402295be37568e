/*
 * Adapts a Facebook Audience Network rewarded interstitial to AdWrapper.
 * RewardedInterstitialListener reads loadCallback and writes listener, so both are public.
 * rewardedAd must be assigned from outside before showAd can show anything.
 */
package app.ads

import android.content.Context
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdResponseHandler
import ads.mediation2.AdWrapper
import ads.mediation2.RewardedAdListener2
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.facebook.ads.RewardedInterstitialAd

class RewardedInterstitialAdWrapper(
    private val adRequest: AdConfiguration2,
    val loadCallback: AdResponseHandler
): AdWrapper {

    var rewardedAd: RewardedInterstitialAd? = null
    var listener: RewardedAdListener2? = null

    override val ttl: Long
        get() = adRequest.ttl

    override fun setListener(listener: RewardedAdListener2?) {
        this.listener = listener
    }

    override val sdk: SDK
        get() = SDK.META

    override val adType: AdType
        get() = AdType.REWARDED

    override val ecpm: Double?
        get() = null

    override fun showAd(context: Context) {
        // If rewardedAd is null, showAd does nothing. Otherwise the ad is shown with an app
        // orientation of -1.
        rewardedAd?.run {
            show(
                buildShowAdConfig()
                    ?.withAppOrientation(-1)
                    ?.build()
            )
        }
    }

}
