/*
 * Represents an interstitial as an InterstitialAdHandle; showing it opens a separate full-screen
 * activity. Click reporting reaches it from outside through its internal listener, click tracking
 * URLs and tracking client.
 */
package ads.mediation3

import android.content.Context
import android.content.Intent
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.dorvador.sdk.mediation.dorvador.DorvaDorInterstitialActivity
import com.dorvador.sdk.mediation.dorvador.DorvadorInterstitialAdView
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdResponseHandler
import ads.mediation2.FullScreenAdListener
import ads.mediation2.InterstitialAdHandle

class DorvadorInterstitialAd(private val json: AdConfiguration2, val option: AdResponseHandler) :
    InterstitialAdHandle {

    companion object {
        /**
         * Lives in the companion object, so one slot is shared by every instance in the process.
         */
        var currentAdView: DorvadorInterstitialAdView? = null
    }

    internal var listener : FullScreenAdListener? = null
    private var price : Double? = null
    /**
     * Internal and lazy, so the click path builds one AdRequestManager per ad, on first use.
     */
    internal val trackingClient = lazy { AdRequestManager() }
    private var impressionTrackingUrls : List<String>? = null
    internal var clickTrackingUrls : List<String>? = null

    override fun getExpiry(): Long = json.ttl

    override fun setListener(l: FullScreenAdListener?) {
        listener = l
    }

    override fun getSdk(): SDK = SDK.DORVADOR

    override fun getAdType(): AdType = AdType.INTERSTITIAL

    override fun getPrice(): Double? = price

    override fun showAd(context: Context) {
        Intent(json.context, DorvaDorInterstitialActivity::class.java).apply {
            // NEW_TASK is required because json.context need not be an Activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.also {
            json.context.startActivity(it)
        }

    }

}
