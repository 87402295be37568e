/*
 * Routes full-screen ad events to one of several owner types, chosen by the integer kind fixed at
 * construction, with the owner held as an untyped target. Each override switches on kind, casts
 * target to that kind's owner type and forwards the event to its listener, wrapper or manager;
 * some branches also call super first. On dismissal, kinds 2, 7, 8 and the else branch clear the
 * owner's stored ad and start a new load. A target that does not match its kind's type makes the
 * cast throw ClassCastException on the first event.
 */
package app.ads2

import admob.AppOpenAdLoader
import admob.InterstitialAdListener2
import ads.mediation.AppOpenAdRenderer
import ads.gam.GamInterstitialAd
import ads.gam.InterstitialAdLoader2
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
     * Kinds 2, 7, 8 and the else branch (kind 11) skip super and start a new load after dismissal,
     * so one ad is always requested after each close.
     */
    override fun onAdDismissedFullScreenContent() {
        // Any kind other than 2, 3, 7, 8, 9 or 10 reaches the else branch, which casts target to
        // ads.gam.AppOpenAdLoader.
        when (kind) {
            2 -> {
                val loader = target as AppOpenAdLoader
                // The stored ad is cleared before onAdClosed runs, so a listener that reads
                // appOpenAd during the close sees null.
                loader.appOpenAd = null
                loader.showListener?.onAdClosed()
                val config = loader.adConfig
                // The loader itself is passed as the load callback, so the new ad comes back
                // through the loader's own load methods.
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
                // The interstitial is cleared, then a new one is requested with the activity and
                // listener the loader captured, so the next ad reuses the same activity and
                // listener.
                manager.admobInterstitial = null
                manager.loadInterstitialAd(loader.activity, loader.listener)
            }

            8 -> {
                val loader = target as AdManagerInterstitialLoadCallback
                val manager = loader.manager
                // Same steps as kind 7, but on the manager's gamInterstitial field.
                manager.gamInterstitial = null
                manager.loadInterstitialAd(loader.activity, loader.listener)
            }

            9 -> {
                super.onAdDismissedFullScreenContent()
                (target as GamInterstitialAd).callback?.onAdClosed()
            }

            // If loadedWrapper is null, only super runs and nothing is forwarded.
            10 -> {
                super.onAdDismissedFullScreenContent()
                (target as InterstitialAdLoader2).loadedWrapper?.onAdClosed()
            }

            else -> {
                // Also reached by unlisted kinds, and any target of another type makes this cast
                // throw.
                val loader = target as ads.gam.AppOpenAdLoader
                loader.appOpenAd = null
                loader.wrapper?.onAdClosed()
                val config = loader.config
                AppOpenAd.load(
                    config.context,
                    config.adUnitId,
                    AdRequestFactory.createAdRequest(config, config.adTargeting),
                    loader
                )
            }
        }
    }

    /**
     * Kinds 7 and 8 clear and reload here just as on dismissal. Kinds 2 and 11 clear the stored ad
     * but start no new load. Every other kind, 3, 9 and 10 included, only calls super.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        when (kind) {
            2 -> {
                val loader = target as AppOpenAdLoader
                loader.appOpenAd = null
                // The error is rebuilt with the code and message but an empty domain.
                loader.showListener?.let {
                    // The failure goes to the adCallback two levels down, on
                    // showListener.listener, not to showListener itself.
                    it.listener.adCallback?.onAdFailedToShow(
                        AdError(error.code, error.message.toString(), "")
                    )
                }
            }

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
                // The wrapper's renderer is cast to AppOpenAdRenderer, so a renderer of another
                // type throws here.
                loader.wrapper?.let {
                    (it.renderer as AppOpenAdRenderer).adCallback?.onAdFailedToShow(
                        AdError(error.code, error.message.toString(), "")
                    )
                }
            }

            else -> super.onAdFailedToShowFullScreenContent(error)
        }
    }

    /**
     * For the app-open kinds 2 and 11, the showed event is forwarded as onAdImpression, not as
     * onAdOpened.
     */
    override fun onAdShowedFullScreenContent() {
        when (kind) {
            2 -> (target as AppOpenAdLoader).showListener?.onAdImpression()

            3 -> {
                super.onAdShowedFullScreenContent()
                (target as InterstitialAdListener2).showListener?.onAdOpened()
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
     * Kinds 2 and 11 fall to super here, so their owners hear of an impression only through
     * onAdShowedFullScreenContent.
     */
    override fun onAdImpression() {
        when (kind) {
            3 -> {
                super.onAdImpression()
                (target as InterstitialAdListener2).showListener?.onAdImpression()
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

    /**
     * Kinds 7 and 8 get no click forwarding and only reach super.
     */
    override fun onAdClicked() {
        when (kind) {
            2 -> (target as AppOpenAdLoader).showListener?.onAdClicked()

            3 -> {
                super.onAdClicked()
                (target as InterstitialAdListener2).showListener?.onAdClicked()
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
