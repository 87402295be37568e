/*
 * Receives the Ad Manager interstitial load result and writes it back onto the object that started
 * the load. Kind decides how owner is cast: 0 means InterstitialAdapter and anything else means
 * InterstitialAdHandler. On failure, the load error's code and message go to the owner's loader.
 * On success, the ad, the price resolved from pricePoints and the loader's returned listener are
 * stored on the owner before a full-screen content callback is attached.
 */
package ads

import com.amazon.device.ads.PricePoints2
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import adapter.InterstitialAdapter
import app.ads2.FullScreenCallbackDispatcher
import ads.mediation2.AdError2
import ads.mediation2.AdEventForwarder
import mediation.InterstitialEventListener
import pricing.AdPricing

class InterstitialLoadCallback(
    val owner: Any,
    val pricePoints: PricePoints2?,
    val kind: Int,
) : AdManagerInterstitialAdLoadCallback() {
    /**
     * If kind does not match the owner's actual class, the cast throws ClassCastException before
     * the loader is told about the failure.
     */
    override fun onAdFailedToLoad(e: LoadAdError) {
        when (kind) {
            0 -> {
                super.onAdFailedToLoad(e)
                val adapter = owner as InterstitialAdapter
                adapter.loader.onFailure(AdError2(e.code, e.message))
            }

            else -> {
                super.onAdFailedToLoad(e)
                val adapter = owner as InterstitialAdHandler
                adapter.loader.onFailure(AdError2(e.code, e.message))
            }
        }
    }

    override fun onAdLoaded(ad: AdManagerInterstitialAd) {
        when (kind) {
            0 -> {
                val adManagerInterstitialAd = ad
                super.onAdLoaded(adManagerInterstitialAd)
                val adapter = owner as InterstitialAdapter
                adapter.interstitialAd = adManagerInterstitialAd
                // Revenue is resolved before onSuccess is called, so the loader already sees the
                // price on the adapter it receives.
                adapter.revenue = AdPricing.resolvePaidValue(adapter.config, pricePoints)
                adapter.listener = adapter.loader.onSuccess(adapter) as? InterstitialEventListener
                (adapter.interstitialAd as AdManagerInterstitialAd).setFullScreenContentCallback(
                    FullScreenAdCallback(adapter, 0),
                )
            }

            else -> {
                val adManagerInterstitialAd = ad
                super.onAdLoaded(adManagerInterstitialAd)
                val adapter2 = owner as InterstitialAdHandler
                adapter2.interstitialAd = adManagerInterstitialAd
                adapter2.price = AdPricing.resolvePaidValue(adapter2.settings, pricePoints)
                // A loader result that is not an AdEventForwarder leaves listener null instead of
                // throwing.
                adapter2.listener = adapter2.loader.onSuccess(adapter2) as? AdEventForwarder
                (adapter2.interstitialAd as AdManagerInterstitialAd).setFullScreenContentCallback(
                    FullScreenCallbackDispatcher(adapter2, 6),
                )
            }
        }
    }
}
