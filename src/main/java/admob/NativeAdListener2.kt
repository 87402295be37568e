/*
 * Relays Google native ad listener events: a load failure goes to loadCallback as an AdError2
 * carrying the SDK error code and message, while clicks and impressions go to callback. Events
 * that arrive while the matching field is still null are dropped.
 */
package admob

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError
import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import ads.mediation2.AdResponseHandler

class NativeAdListener2 : AdListener() {
    var loadCallback: AdResponseHandler? = null

    var callback: AdEvent2? = null

    var wrapper: NativeAdWrapper? = null

    override fun onAdClicked() {
        super.onAdClicked()
        callback?.onAdClicked()
    }

    override fun onAdFailedToLoad(adError: LoadAdError) {
        super.onAdFailedToLoad(adError)
        loadCallback?.onFailure(AdError2(adError.code, adError.message))
    }

    override fun onAdImpression() {
        super.onAdImpression()
        callback?.onAdImpression()
    }
}
