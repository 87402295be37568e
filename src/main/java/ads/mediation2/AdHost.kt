package ads.mediation2

import android.content.Context
import android.view.View
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK

/**
 * A loaded ad of one network, as the cache keeps it: its format, network, time to live in
 * milliseconds and price.
 */
interface AdHost {
    val adType: AdType
    val sdk: SDK
    val timeoutMillis: Long
    val ecpm: Double?
}

/** A loaded banner: its view, and the listener its clicks, impressions and revenue go to. */
interface BannerAdHandle : AdHost {
    val view: View?
    fun setListener(listener: AdEvent2)
}

/** A loaded interstitial, shown by the host. */
interface InterstitialAdHandle : AdHost {
    fun setListener(listener: AdListenerAdapter)
    fun showAd(context: Context)
}

/** A loaded rewarded or rewarded-interstitial ad. */
interface AdWrapper : AdHost {
    fun setListener(listener: AdEventForwarder)
    fun showAd(context: Context)
}

/** A loaded app-open (or unified app-open/interstitial) ad. */
interface LoadedAdWrapper : AdHost {
    fun setListener(listener: AdListenerBridge)
    fun showAd(context: Context)
}

typealias AppOpenAdHandle = LoadedAdWrapper

/** A unified ad: whichever of a banner, a native ad or a custom-format ad the network sent. */
interface AdNetworkAd : AdHost {
    var callback: AdEvent2?
    val nativeAd: NativeAd2?
    val bannerAd: BannerAdHandle?
    val customAd: ads.gam.GamCustomFormatAd?
    fun getBannerHandle() = bannerAd
    fun setListener(listener: AdEvent2) {
        callback = listener
    }
}
