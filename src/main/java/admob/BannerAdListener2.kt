/*
 * Acts as the AdListener of an AdManagerAdView and as the banner handle returned to the caller.
 * When a load succeeds, it makes the view's paid events update adConfig.eCpm and then takes the
 * event listener returned by onSuccess. A failed load goes to the load callback as an AdError2.
 * Clicks and impressions are forwarded only once a listener is set.
 */
package admob

import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import ads.mediation2.AdLoadContinuation
import ads.mediation2.BannerAdHandle
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdView

internal class BannerAdListener2(
    val adConfig: AdConfiguration2,
    val loadCallback: AdLoadContinuation)
    : AdListener(), BannerAdHandle {

    var bannerView: AdManagerAdView? = null
    var bannerListener: AdEvent2? = null

    override val adType = AdType.BANNER
    override val sdk = SDK.ADMOB
    /**
     * timeoutMillis and view are getters, so they follow later changes to adConfig.ttl and
     * bannerView. ecpm is copied once.
     */
    override val timeoutMillis get() = adConfig.ttl
    override val view get() = bannerView
    override var ecpm = adConfig.eCpm

    override fun setListener(listener: AdEvent2) {
        bannerListener = listener
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        bannerView?.setOnPaidEventListener {
            // Converts micros by dividing by 1000, so 1,200,000 micros becomes 1200.0.
            adConfig.eCpm = it.valueMicros / 1000.0
        }
        // This cast accepts null but throws ClassCastException if onSuccess returns a non-null
        // value of another type.
        bannerListener = loadCallback.onSuccess(this) as AdEvent2?
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        super.onAdFailedToLoad(error)
        loadCallback.onFailure(AdError2(error.code, error.message))
    }

    /**
     * These events are forwarded only when a listener is set, either from onSuccess or from
     * setListener.
     */
    override fun onAdClicked() {
        super.onAdClicked()
        bannerListener?.onAdClicked()
    }

    override fun onAdImpression() {
        super.onAdImpression()
        bannerListener?.onAdImpression()
    }
}
