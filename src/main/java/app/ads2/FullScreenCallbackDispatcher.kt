package app.ads2

import admob.AppOpenAdLoader
import admob.InterstitialAdListener2
import ads2.AdManagerInterstitialLoadCallback
import ads2.AdMobInterstitialLoadCallback
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import support.AdRequestFactory

// Forwards full-screen events to the owner type selected by [kind].
class FullScreenCallbackDispatcher(
    val target: Any,
    val kind: Int,
) : FullScreenContentCallback() {

    /**
     * Kinds 2, 7 and 8 skip super and start a new load after dismissal, so one ad is always
     * requested after each close.
     */
    override fun onAdDismissedFullScreenContent() {
        when (kind) {
            2 -> {
                val loader = target as AppOpenAdLoader
                // The spent ad is dropped before the listener runs and before the reload, so
                // nothing can show it again while the new load is pending.
                loader.appOpenAd = null
                loader.showListener?.onAdClosed()
                val config = loader.adConfig
                // The loader itself is the load callback, and the same config supplies context,
                // unit id and targeting as the first request.
                AppOpenAd.load(
                    config.context,
                    config.adUnitId,
                    AdRequestFactory.createAdRequest(config, config.adTargeting),
                    loader
                )
            }

            3 -> {
                super.onAdDismissedFullScreenContent()
                (target as InterstitialAdListener2).showListener?.onAdClosed()
            }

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

    /**
     * Kind 3 is not listed, so its owner gets no failure notice. App-open kind 2 clears the ad
     * here but, unlike dismissal, starts no reload.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        when (kind) {
            2 -> {
                val loader = target as AppOpenAdLoader
                loader.appOpenAd = null
                // The error is rebuilt with the code and message but an empty domain.
                loader.showListener?.let {
                    it.listener.adCallback?.onAdFailedToShow(
                        AdError(error.code, error.message.toString(), "")
                    )
                }
            }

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

    /**
     * App-open kind 2 reports showing as an impression and skips super. Kinds 7 and 8 only reach
     * super.
     */
    override fun onAdShowedFullScreenContent() {
        when (kind) {
            2 -> (target as AppOpenAdLoader).showListener?.onAdImpression()

            3 -> {
                super.onAdShowedFullScreenContent()
                (target as InterstitialAdListener2).showListener?.onAdOpened()
            }

            else -> super.onAdShowedFullScreenContent()
        }
    }

    /**
     * Kind 2 is absent because its impression is sent from onAdShowedFullScreenContent.
     */
    override fun onAdImpression() {
        when (kind) {
            3 -> {
                super.onAdImpression()
                (target as InterstitialAdListener2).showListener?.onAdImpression()
            }

            else -> super.onAdImpression()
        }
    }

    override fun onAdClicked() {
        when (kind) {
            // App-open clicks go straight to the listener without calling super.
            2 -> (target as AppOpenAdLoader).showListener?.onAdClicked()

            3 -> {
                super.onAdClicked()
                (target as InterstitialAdListener2).showListener?.onAdClicked()
            }

            else -> super.onAdClicked()
        }
    }
}
