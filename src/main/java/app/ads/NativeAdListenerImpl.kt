/*
 * Receives Facebook Audience Network native ad callbacks. nativeAd and loadCallback are lateinit
 * and must be set before any load or error callback.
 */
package app.ads

import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import ads.mediation2.AdResponseHandler
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdListener

class NativeAdListenerImpl: NativeAdListener {

    var mediaView: MediaView ?= null
    var requestTime = 0L
    var ad: AdEvent2?= null
    lateinit var nativeAd: NativeAd
    lateinit var loadCallback: AdResponseHandler

    override fun onAdClicked(p0: Ad?) {
        ad?.onAdClicked()
    }

    override fun onAdLoaded(p0: Ad?) {
        if (p0 != null) {
            ad = NativeAdAdapter(this@NativeAdListenerImpl, nativeAd, mediaView).run {
                // The wrapper uses variant 0, whose setListener writes into this object's ad
                // field. That field then receives clicks and impressions.
                loadCallback.onSuccess(NativeAdWrapper(this, requestTime, 0)) as AdEvent2?
            }
        }
    }

    override fun onError(p0: Ad?, p1: AdError?) {
        // A null error still reports a failure, with code 101.
        loadCallback.onFailure(AdError2(p1?.errorCode ?: 101, p1?.errorMessage))
    }

    override fun onLoggingImpression(p0: Ad?) {
        ad?.onAdImpression()
    }

    override fun onMediaDownloaded(p0: Ad?) {
    }

}
