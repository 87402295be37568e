/*
 * Routes load results from the ads.mediation2 SDK back to a Google Mobile Ads mediation adapter
 * held in target. Each dispatcher serves one target, and every handler switches on kind, casts
 * target to the matching adapter class and calls that adapter's MediationAdLoadCallback. Banner
 * successes store the view before reporting, native successes finish in a coroutine on the main
 * dispatcher, and failures become an AdError. The open, click, rewarded, custom-format and
 * carousel handlers have empty bodies, so those events stop here.
 */
package unnamed

import ads.mediation2.AdError2
import ads.mediation2.AdWrapper
import ads.mediation2.BannerAdHandle
import ads.mediation2.InterstitialAdHandle
import ads.mediation2.LoadedAdWrapper
import ads.mediation2.NativeAd2
import ads.gam.GamCustomFormatAd
import com.bumptech.glide.c_2
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import ads.mediation.BannerAdRenderer
import ads.mediation.InterstitialAdWrapper
import ads.mediation.fetchNativeAd
import ads.mediation.loadNativeAdWith
import nativead.NativeAdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// kind selects which ad adapter the target is
class AdCallbackDispatcher(val target: Any, val kind: Int, ) {
    /**
     * Only kinds 6 and 2 react here; any other kind ignores a banner load.
     */
    fun onBannerAdLoaded(ad: BannerAdHandle) {
        when (kind) {
            6 -> {
                val view = ad.view
                val banner = target as BannerAdRenderer
                // The view is stored before onSuccess runs, so the adapter already holds it when
                // the host receives it.
                banner.view = view
                // The value onSuccess returns is kept in adCallback, where later banner events can
                // reach it.
                banner.adCallback = banner.loadCallback.onSuccess(banner)
            }
            2 -> {
                // Kind 2 also passes the ad's eCPM to c_2.H; apart from that it matches kind 6.
                c_2.H("banner ad call success with eCPM " + ad.ecpm)
                val view = ad.view
                val banner = target as BannerAdRenderer
                banner.view = view
                banner.adCallback = banner.loadCallback.onSuccess(banner)
            }
        }
    }

    /**
     * Every kind reports the failure. Unlisted kinds fall through to the InterstitialAdWrapper
     * branch, so target must have the type its kind implies or the cast throws ClassCastException.
     */
    fun onLoadFailed(error: AdError2) {
        when (kind) {
            7 -> {
                val message = error.message
                val adapter = target as NativeAdRequest
                // The AdError takes the SDK's code, the message (a null message becomes "") and an
                // empty domain. For example, code 3 with a null message gives AdError(3, "", "").
                adapter.loadCallback.onFailure(AdError(error.code, message ?: "", ""))
            }
            4 -> {
                val message = error.message
                c_2.H("native ad call failed with error $message")
                val request = target as NativeAdRequest
                request.loadCallback.onFailure(AdError(error.code, message ?: "", ""))
            }
            2 -> {
                val message = error.message
                c_2.H("banner ad call failed with error $message")
                val banner = target as BannerAdRenderer
                banner.loadCallback.onFailure(AdError(error.code, message ?: "", ""))
            }
            6 -> {
                val message = error.message
                val banner = target as BannerAdRenderer
                banner.loadCallback.onFailure(AdError(error.code, message ?: "", ""))
            }
            0 -> {
                val message = error.message
                c_2.H("rewarded ad call failed with error $message")
                // Kinds 0 and 5 fail through the load callback that RewardedAdWrapper received at
                // construction.
                val wrapper = target as RewardedAdWrapper
                wrapper.loadCallback.onFailure(AdError(error.code, message ?: "", ""))
            }
            5 -> {
                val message = error.message
                c_2.H("rewarded ad call failed with error $message")
                val wrapper = target as RewardedAdWrapper
                wrapper.loadCallback.onFailure(AdError(error.code, message ?: "", ""))
            }
            1 -> {
                val message = error.message
                c_2.H("interstitial ad call failed with error $message")
                val interstitial = target as InterstitialAdWrapper
                interstitial.loadCallback.onFailure(AdError(error.code, message ?: "", ""))
            }
            3 -> {
                val message = error.message
                c_2.H("interstitial ad call failed with error $message")
                val interstitial = target as InterstitialAdWrapper
                interstitial.loadCallback.onFailure(AdError(error.code, message ?: "", ""))
            }
            else -> {
                val message = error.message
                val interstitial = target as InterstitialAdWrapper
                interstitial.loadCallback.onFailure(AdError(error.code, message ?: "", ""))
            }
        }
    }

    /**
     * For kinds 7 and 4, native ads are mapped for the host in a coroutine on the main thread (kind 7
     * with the first brand's images, kind 4 with the second's). Other kinds ignore the call.
     */
    fun onNativeAdLoaded(ad: NativeAd2) {
        when (kind) {
            // A new CoroutineScope is built on each call and not kept, so nothing can cancel the
            // job. The call returns before the ad reaches the host. The cast sits inside the
            // lambda, so a wrong target type throws inside the coroutine, not at this call.
            7 -> CoroutineScope(Dispatchers.Main).launch { fetchNativeAd(target as NativeAdRequest, ad) }
            4 -> {
                c_2.H("native ad call success with eCPM " + ad.ecpm)
                CoroutineScope(Dispatchers.Main).launch { loadNativeAdWith(ad, target as NativeAdRequest) }
            }
        }
    }

    /**
     * These handlers do nothing, so they report nothing to the host for any kind.
     */
    fun onAdOpened(loaded: LoadedAdWrapper) { }

    fun onBannerAdOpened(ad: BannerAdHandle) { }

    fun onNativeAdOpened(handle: InterstitialAdHandle) { }

    fun onNativeAdClicked(ad: NativeAd2) { }

    fun onRewardedAdLoaded(ad: AdWrapper) { }

    fun onCustomAdLoaded(ad: GamCustomFormatAd) { }

    fun onGamCarouselAdLoaded(ad: GamCustomFormatAd) { }

}
