package ads.mediation2

import adevents.AdFailureLogger
import ads.listener.RewardedAdListener
import ads.mediation.AppOpenAdRenderer
import app.ads2.AdRequestFactory
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK

/**
 * What a host adapter registers for one request in AdLoader2.pendingPlacements before the load:
 * the listener of its format, through which the shown ad reports to the host. The loaders read
 * the slots under the names of their role.
 */
class AdSession2 {
    var adUnitId: String? = null
    var adType: AdType? = null
    var sdk: SDK? = null
    var sessionId: String? = null

    /** Banner and native ads (the first brand names it adListener). */
    var bannerListener: AdRequestFactory? = null
    var interstitialListener: AdFailureLogger? = null
    var appOpenListener: AppOpenAdRenderer? = null
    var rewardedListener: RewardedAdListener? = null

    var adListener: AdRequestFactory?
        get() = bannerListener
        set(value) {
            bannerListener = value
        }

    val requestFactory get() = bannerListener
    val events get() = bannerListener
    val failureLogger get() = interstitialListener
    val delegate get() = appOpenListener
    val listener get() = rewardedListener
    val rewardedCallback get() = rewardedListener
}
