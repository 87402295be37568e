/*
 * Turns any navigation inside an ad's WebView into an ad click: the URL goes to the system as an
 * ACTION_VIEW intent, and then the click is reported. The type field picks which container cast
 * and which reporting path runs. Banners notify the view's impressionListener, while interstitials
 * notify the attached interstitial ad's listener and send its click tracking URLs.
 */
package ads.mediation3

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.Toast
import com.dorvador.sdk.mediation.dorvador.DorvaDorBannerAdView
import com.dorvador.sdk.mediation.dorvador.DorvadorInterstitialAdView

/**
 * A type of 0 means the container is an DorvaDorBannerAdView, and any other value means an
 * DorvadorInterstitialAdView. A container of the other kind makes the cast throw ClassCastException.
 */
class AdClickWebViewClient(
        private val container : FrameLayout,
        private val type: Int
    ) : WebViewClient() {

        /**
         * Always returns true, so the WebView never loads the URL itself and each link tap leaves
         * the app for an external handler.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            when(type){
                0 -> {
                    with(container as DorvaDorBannerAdView){
                        // The URL is opened only when both adConfig and request are present, but
                        // the click below is reported in every case.
                        if (adConfig != null && request != null) {
                            request.url.toString().let { url ->
                                Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                                    // NEW_TASK lets startActivity work from a view context that
                                    // need not be an Activity.
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }.also {
                                    try{
                                        context.startActivity(it)
                                    } catch (e: ActivityNotFoundException) {
                                        // When no installed app can handle the URL, a toast is
                                        // shown instead of crashing; other exceptions still
                                        // propagate.
                                        Toast.makeText(context, "Unable to open activity", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                        impressionListener?.onAdClicked()
                        return true
                    }
                }
                else -> {
                    with(container as DorvadorInterstitialAdView){
                        if (request != null) {
                            request.url.toString().let { url ->
                                Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                }.also {
                                    try{
                                        context.startActivity(it)
                                    } catch (e: ActivityNotFoundException) {
                                        Toast.makeText(context, "Unable to open activity", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            }
                        }
                        interstitialAd?.apply {
                            listener?.onAdClicked()
                            // Each click tracking URL goes through the ad's lazily created
                            // AdRequestManager, so the first click builds it.
                            clickTrackingUrls?.forEach { url -> trackingClient.value.trackUrl(url) }
                        }
                        return true
                    }
                }
            }
        }
    }
