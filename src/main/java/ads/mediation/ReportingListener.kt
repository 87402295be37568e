/*
 * Forwards click, impression and revenue events to the mediation callbacks. The type fixed at
 * construction decides how instance is cast: 0 and 2 expect a BannerAdRenderer and use its
 * adCallback, while 1 and every other value expect a NativeAdRequest and use its nativeAdCallback.
 * A callback that has not been set yet drops the event, and an instance of the wrong class throws
 * ClassCastException.
 */
package ads.mediation

import nativead.NativeAdRequest
import com.google.android.gms.ads.mediation.MediationAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import app.ads2.AdRequestFactory

class ReportingListener(val instance: Any?, val type: Int) : AdRequestFactory() {
    override fun reportClick() {
        when (type) {
            0 -> {
                val callback: MediationAdCallback? = (instance as BannerAdRenderer).adCallback
                callback?.reportAdClicked()
            }
            1 -> {
                val callback: MediationAdCallback? = (instance as NativeAdRequest).nativeAdCallback
                callback?.reportAdClicked()
            }
            2 -> {
                val callback: MediationAdCallback? = (instance as BannerAdRenderer).adCallback
                callback?.reportAdClicked()
            }
            else -> {
                val callback: MediationAdCallback? = (instance as NativeAdRequest).nativeAdCallback
                callback?.reportAdClicked()
            }
        }
    }

    /**
     * Uses the same type dispatch as reportClick, so a new type value must be handled in both
     * methods.
     */
    override fun reportImpression() {
        when (type) {
            0 -> {
                val impressionReporter: MediationAdCallback? = (instance as BannerAdRenderer).adCallback
                impressionReporter?.reportAdImpression()
            }
            1 -> {
                val impressionReporter: MediationAdCallback? = (instance as NativeAdRequest).nativeAdCallback
                impressionReporter?.reportAdImpression()
            }
            2 -> {
                val impressionReporter: MediationAdCallback? = (instance as BannerAdRenderer).adCallback
                impressionReporter?.reportAdImpression()
            }
            else -> {
                val impressionReporter: MediationAdCallback? = (instance as NativeAdRequest).nativeAdCallback
                impressionReporter?.reportAdImpression()
            }
        }
    }

    /**
     * Only types 0 and 1 act: they pass the revenue as text, with network and ad unit, to c_2.G.
     * No callback is told about revenue, and other types do nothing.
     */
    override fun reportRevenue(adUnitId: String, revenue: Double, network: String) {
        when (type) {
            0 -> com.bumptech.glide.c_2.G(revenue.toString(), "ad from $network with adunit $adUnitId and revenue")
            1 -> com.bumptech.glide.c_2.G(revenue.toString(), "ad from $network with adunit $adUnitId and revenue")
            else -> {
            }
        }
    }
}
