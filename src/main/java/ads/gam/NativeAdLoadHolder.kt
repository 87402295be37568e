/*
 * Shared state for one native ad request: the loader sets a handler, and GamNativeAdListener
 * stores the loaded ad and the returned listener. As the AdListener, it routes failures, clicks
 * and impressions.
 */
package ads.gam

import admob.NativeAdWrapper
import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import ads.mediation2.AdResponseHandler
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class NativeAdLoadHolder : AdListener() {
    var adLoadCallback: AdResponseHandler? = null
    var customFormatLoadCallback: AdResponseHandler? = null
    var callback: AdEvent2? = null
    var nativeAdResult: NativeAdWrapper? = null
    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        // Each load method sets only one of the two handlers, so a failure reaches just the one
        // that is set.
        adLoadCallback?.onFailure(AdError2(adError.code, adError.message))
        customFormatLoadCallback?.onFailure(AdError2(adError.code, adError.message))
    }

    override fun onAdClicked() {
        super.onAdClicked()
        callback?.onAdClicked()
    }

    override fun onAdImpression() {
        super.onAdImpression()
        callback?.onAdImpression()
    }
}
