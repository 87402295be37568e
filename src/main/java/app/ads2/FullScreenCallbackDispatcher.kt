package app.ads2

import ads2.AdManagerInterstitialLoadCallback
import ads2.AdMobInterstitialLoadCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

// Forwards full-screen events to the owner type selected by [kind].
class FullScreenCallbackDispatcher(
    val target: Any,
    val kind: Int,
) : FullScreenContentCallback() {

    /**
     * Kinds 7 and 8 skip super and start a new load after dismissal, so one ad is always requested
     * after each close.
     */
    override fun onAdDismissedFullScreenContent() {
        when (kind) {
            7 -> {
                val loader = target as AdMobInterstitialLoadCallback
                val manager = loader.manager
                // For kinds 7 and 8, no listener hears of the close. The manager only drops its ad
                // and reloads with the same activity and listener.
                manager.admobInterstitial = null
                manager.loadInterstitialAd(loader.activity, loader.listener)
            }

            8 -> {
                val loader = target as AdManagerInterstitialLoadCallback
                val manager = loader.manager
                manager.gamInterstitial = null
                manager.loadInterstitialAd(loader.activity, loader.listener)
            }
        }
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        when (kind) {
            // A failed show is handled exactly like a dismissal for kinds 7 and 8: clear the ad,
            // then reload.
            7 -> {
                val loader = target as AdMobInterstitialLoadCallback
                val manager = loader.manager
                manager.admobInterstitial = null
                manager.loadInterstitialAd(loader.activity, loader.listener)
            }

            8 -> {
                val loader = target as AdManagerInterstitialLoadCallback
                val manager = loader.manager
                manager.gamInterstitial = null
                manager.loadInterstitialAd(loader.activity, loader.listener)
            }

            else -> super.onAdFailedToShowFullScreenContent(error)
        }
    }
}
