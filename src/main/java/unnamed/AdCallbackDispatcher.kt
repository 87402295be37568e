package unnamed

import ads.mediation2.AdError2
import ads.mediation2.AdWrapper
import ads.mediation2.BannerAdHandle
import ads.mediation2.InterstitialAdHandle
import ads.mediation2.LoadedAdWrapper
import ads.mediation2.NativeAd2
import ads.gam.GamCustomFormatAd
import com.amazon.device.ads.x0
import com.bumptech.glide.c_2
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import ads.mediation.BannerAdRenderer
import mediation.InterstitialAdRenderer
import ads.mediation.InterstitialAdWrapper
import ads.mediation.NativeAdFetchCoroutine
import nativead.NativeAdRequest
import tasks.AppScope
import tasks.TaskLauncher

// kind selects which ad adapter the target is
class AdCallbackDispatcher(val target: Any, val kind: Int, ) {
    /**
     * Only kinds 6 and 2 handle a banner load, and kind 2 also logs the eCPM. Any other kind
     * ignores the call.
     */
    fun onBannerAdLoaded(ad: BannerAdHandle) {
        when (kind) {
            6 -> {
                val view = ad.view
                val banner = target as BannerAdRenderer
                banner.bannerView = view
                // Keeps the callback returned by onSuccess on the renderer, so later banner events
                // can be reported through it.
                banner.bannerCallback = banner.loadCallback.onSuccess(banner)
            }
            2 -> {
                c_2.H("banner ad call success with eCPM " + ad.ecpm())
                val view = ad.view
                val banner = target as BannerAdRenderer
                banner.bannerView = view
                banner.bannerCallback = banner.loadCallback.onSuccess(banner)
            }
        }
    }

    /**
     * Every kind reports the failure. Unlisted kinds fall through to the InterstitialAdRenderer
     * branch, so target must have the type its kind implies or the cast throws ClassCastException.
     */
    fun onLoadFailed(error: AdError2) {
        when (kind) {
            7 -> {
                // Each branch rebuilds an AdError with the same code and an empty domain. A null
                // message becomes an empty string.
                val message = error.message
                val adapter = target as x0
                (adapter.d as MediationAdLoadCallback<*, *>).onFailure(AdError(error.code, message ?: "", ""))
            }
            4 -> {
                val message = error.message
                c_2.H("native ad call failed with error $message")
                val request = target as NativeAdRequest
                (request.callback as MediationAdLoadCallback<*, *>).onFailure(AdError(error.code, message ?: "", ""))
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
                val interstitial = target as InterstitialAdRenderer
                interstitial.loadCallback.onFailure(AdError(error.code, message ?: "", ""))
            }
            else -> {
                val message = error.message
                val interstitial = target as InterstitialAdRenderer
                interstitial.loadCallback.onFailure(AdError(error.code, message ?: "", ""))
            }
        }
    }

    /**
     * For kinds 7 and 4, native ads are processed in a NativeAdFetchCoroutine launched on
     * AppScope. The fourth argument is 1 for kind 7 and 0 for kind 4. Other kinds ignore the call.
     */
    fun onNativeAdLoaded(ad: NativeAd2) {
        when (kind) {
            7 -> TaskLauncher.launch(AppScope.instance, null, 0, NativeAdFetchCoroutine(ad, target as x0, null, 1), 3)
            4 -> {
                c_2.H("native ad call success with eCPM " + ad.ecpm())
                TaskLauncher.launch(AppScope.instance, null, 0, NativeAdFetchCoroutine(ad, target as NativeAdRequest, null, 0), 3)
            }
        }
    }

    /**
     * These open, click and rewarded-load events do nothing for any kind.
     */
    fun onAdOpened(loaded: LoadedAdWrapper) { }

    fun onBannerAdOpened(ad: BannerAdHandle) { }

    fun onNativeAdOpened(handle: InterstitialAdHandle) { }

    fun onNativeAdClicked(ad: NativeAd2) { }

    fun onRewardedAdLoaded(ad: AdWrapper) { }

    fun onCustomAdLoaded(ad: GamCustomFormatAd) { }

    fun onGamCarouselAdLoaded(ad: GamCustomFormatAd) { }

}
