package app.ads2

import admob.AppOpenAdLoader
import admob.InterstitialAdListener2
import adholders.InterstitialHolder
import adholders.RewardedHolder
import ads.InterstitialAdHandler
import ads.mediation.AppOpenAdRenderer
import ads.gam.GamInterstitialAd
import ads.gam.InterstitialAdLoader2
import ads2.AdManagerInterstitialLoadCallback
import ads2.AdMobInterstitialLoadCallback
import adutils.AdRequestFactory
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.appopen.AppOpenAd
import pricing.AdPricing

// Forwards full-screen events to the owner type selected by [kind].
class FullScreenCallbackDispatcher(
    val target: Any,
    val kind: Int,
) : FullScreenContentCallback() {

    /**
     * Kinds 2, 7, 8 and the else branch skip super and start a new load after dismissal, so one ad
     * is always requested after each close.
     */
    override fun onAdDismissedFullScreenContent() {
        when (kind) {
            0 -> {
                super.onAdDismissedFullScreenContent()
                (target as InterstitialCallbackHolder).callback.onAdClosed()
            }

            1 -> {
                super.onAdDismissedFullScreenContent()
                (target as RewardedCallbackHolder).callback.onAdClosed()
            }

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
                    AdRequestFactory.buildRequest(config, config.adTargeting),
                    loader
                )
            }

            3 -> {
                super.onAdDismissedFullScreenContent()
                (target as InterstitialAdListener2).showListener?.onAdClosed()
            }

            4 -> {
                super.onAdDismissedFullScreenContent()
                (target as InterstitialHolder).callback.onAdClosed()
            }

            5 -> {
                super.onAdDismissedFullScreenContent()
                (target as RewardedHolder).callback.onAdClosed()
            }

            6 -> {
                super.onAdDismissedFullScreenContent()
                (target as InterstitialAdHandler).listener?.onDismissed()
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

            9 -> {
                super.onAdDismissedFullScreenContent()
                (target as GamInterstitialAd).callback?.onAdClosed()
            }

            10 -> {
                super.onAdDismissedFullScreenContent()
                (target as InterstitialAdLoader2).loadedWrapper?.onAdClosed()
            }

            else -> {
                // Kind 11 and any other unlisted kind land here, so the target must be an
                // ads.gam.AppOpenAdLoader.
                val loader = target as ads.gam.AppOpenAdLoader
                loader.appOpenAd = null
                loader.wrapper?.onAdClosed()
                val config = loader.adConfig
                AppOpenAd.load(
                    config.context,
                    config.adUnitId,
                    AdRequestFactory.buildRequest(config, config.adTargeting),
                    loader
                )
            }
        }
    }

    /**
     * Kinds 3, 6, 9 and 10 are not listed, so their owners get no failure notice. App-open kinds
     * clear the ad here but, unlike dismissal, start no reload.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        when (kind) {
            0 -> {
                super.onAdFailedToShowFullScreenContent(error)
                (target as InterstitialCallbackHolder).callback.onAdFailedToShow(error.code, error.toString())
            }

            1 -> {
                super.onAdFailedToShowFullScreenContent(error)
                (target as RewardedCallbackHolder).callback.onAdFailedToShow(error.code, error.toString())
            }

            2 -> {
                val loader = target as AppOpenAdLoader
                loader.appOpenAd = null
                // The renderer is cast to AppOpenAdRenderer, and any other renderer type throws.
                // The error is rebuilt with the code and message but an empty domain.
                loader.showListener?.let {
                    (it.forwarder.renderer as AppOpenAdRenderer).adCallback?.onAdFailedToShow(
                        AdError(error.code, error.message.toString(), "")
                    )
                }
            }

            4 -> {
                super.onAdFailedToShowFullScreenContent(error)
                (target as InterstitialHolder).callback.onAdFailedToShow(error.code, error.toString())
            }

            5 -> {
                super.onAdFailedToShowFullScreenContent(error)
                (target as RewardedHolder).callback.onAdFailedToShow(error.code, error.toString())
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

            11 -> {
                val loader = target as ads.gam.AppOpenAdLoader
                loader.appOpenAd = null
                loader.wrapper?.let {
                    (it.forwarder.renderer as AppOpenAdRenderer).adCallback?.onAdFailedToShow(
                        AdError(error.code, error.message.toString(), "")
                    )
                }
            }

            else -> super.onAdFailedToShowFullScreenContent(error)
        }
    }

    /**
     * App-open kinds 2 and 11 report showing as an impression and skip super. Kinds 7 and 8 only
     * reach super.
     */
    override fun onAdShowedFullScreenContent() {
        when (kind) {
            0 -> {
                super.onAdShowedFullScreenContent()
                (target as InterstitialCallbackHolder).callback.onAdOpened()
            }

            1 -> {
                super.onAdShowedFullScreenContent()
                (target as RewardedCallbackHolder).callback.onAdOpened()
            }

            2 -> (target as AppOpenAdLoader).showListener?.onAdImpression()

            3 -> {
                super.onAdShowedFullScreenContent()
                (target as InterstitialAdListener2).showListener?.onAdOpened()
            }

            4 -> {
                super.onAdShowedFullScreenContent()
                (target as InterstitialHolder).callback.onAdOpened()
            }

            5 -> {
                super.onAdShowedFullScreenContent()
                (target as RewardedHolder).callback.onAdOpened()
            }

            6 -> {
                super.onAdShowedFullScreenContent()
                (target as InterstitialAdHandler).listener?.onHidden()
            }

            9 -> {
                super.onAdShowedFullScreenContent()
                (target as GamInterstitialAd).callback?.onAdOpened()
            }

            10 -> {
                super.onAdShowedFullScreenContent()
                (target as InterstitialAdLoader2).loadedWrapper?.onAdOpened()
            }

            11 -> (target as ads.gam.AppOpenAdLoader).wrapper?.onAdImpression()
            else -> super.onAdShowedFullScreenContent()
        }
    }

    /**
     * Kinds 2 and 11 are absent because their impression is sent from onAdShowedFullScreenContent.
     */
    override fun onAdImpression() {
        when (kind) {
            0 -> {
                super.onAdImpression()
                (target as InterstitialCallbackHolder).callback.onAdImpression()
            }

            1 -> {
                super.onAdImpression()
                (target as RewardedCallbackHolder).callback.onAdImpression()
            }

            3 -> {
                super.onAdImpression()
                (target as InterstitialAdListener2).showListener?.onAdImpression()
            }

            4 -> {
                super.onAdImpression()
                (target as InterstitialHolder).callback.onAdImpression()
            }

            5 -> {
                super.onAdImpression()
                (target as RewardedHolder).callback.onAdImpression()
            }

            6 -> {
                super.onAdImpression()
                val handler = target as InterstitialAdHandler
                handler.listener?.onAdImpression()
                // Revenue is reported only when a listener is set. A null price counts as 0.0, so
                // toRevenue(0.0, SDK.AMAZON) is reported rather than skipped.
                handler.listener?.let { listener ->
                    val revenue = AdPricing.toRevenue(handler.price ?: 0.0, SDK.AMAZON)
                    listener.onRevenuePaid(
                        handler.settings.adUnitId,
                        revenue,
                        SDK.AMAZON.name
                    )
                }
            }

            9 -> {
                super.onAdImpression()
                (target as GamInterstitialAd).callback?.onAdImpression()
            }

            10 -> {
                super.onAdImpression()
                (target as InterstitialAdLoader2).loadedWrapper?.onAdImpression()
            }

            else -> super.onAdImpression()
        }
    }

    override fun onAdClicked() {
        when (kind) {
            0 -> {
                super.onAdClicked()
                (target as InterstitialCallbackHolder).callback.onAdClicked()
            }

            1 -> {
                super.onAdClicked()
                (target as RewardedCallbackHolder).callback.onAdClicked()
            }

            // App-open clicks go straight to the listener without calling super.
            2 -> (target as AppOpenAdLoader).showListener?.onAdClicked()

            3 -> {
                super.onAdClicked()
                (target as InterstitialAdListener2).showListener?.onAdClicked()
            }

            4 -> {
                super.onAdClicked()
                (target as InterstitialHolder).callback.onAdClicked()
            }

            5 -> {
                super.onAdClicked()
                (target as RewardedHolder).callback.onAdClicked()
            }

            6 -> {
                super.onAdClicked()
                (target as InterstitialAdHandler).listener?.onAdClicked()
            }

            9 -> {
                super.onAdClicked()
                (target as GamInterstitialAd).callback?.onAdClicked()
            }

            10 -> {
                super.onAdClicked()
                (target as InterstitialAdLoader2).loadedWrapper?.onAdClicked()
            }

            11 -> (target as ads.gam.AppOpenAdLoader).wrapper?.onAdClicked()
            else -> super.onAdClicked()
        }
    }
}
