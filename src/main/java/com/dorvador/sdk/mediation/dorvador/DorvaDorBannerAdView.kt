/*
 * A FrameLayout that shows a BannerAd's HTML in a WebView, sized from dp and centered. loadAd
 * stores the config, resets the impression flag and builds a fresh WebView. showAd loads the HTML
 * and adds the WebView to this layout. It runs at once if the view is already attached, and
 * otherwise from onAttachedToWindow. The impression listener fires at most once per loadAd call.
 */
package com.dorvador.sdk.mediation.dorvador

import android.annotation.SuppressLint
import ads.mediation3.AdClickWebViewClient
import ads.mediation3.AdEventListener
import ads.mediation3.BannerAd
import android.content.Context
import android.util.AttributeSet
import android.util.Base64
import android.view.Gravity
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import com.google.android.gms.ads.MobileAds
import utils.dpToPx

internal class DorvaDorBannerAdView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val cookieManager = CookieManager.getInstance()
    private var adConfig: BannerAd? = null
    private var webView: WebView? = null
    private var impressionReported = false

    var impressionListener: AdEventListener? = null

    fun loadAd(config: BannerAd) {

        adConfig = config
        // This reset is the only way to report a new impression, so each loadAd call allows
        // exactly one.
        impressionReported = false

        val width = context.dpToPx(config.width)
        // adConfig was just set, so this height is 0 only when the config has no height.
        val height = adConfig?.height?.let { context.dpToPx(it) } ?: 0

        // The WebView is built here. It is loaded and added in onAttachedToWindow, or at once if
        // this view is already attached.
        webView?.let { removeView(it) }
        webView = WebView(context).apply {
            layoutParams = FrameLayout.LayoutParams(
                width, height
            ).apply {
                gravity = Gravity.CENTER
            }
            isVerticalScrollBarEnabled = false
            with(settings) {
                @SuppressLint("SetJavaScriptEnabled")
                javaScriptEnabled = true
                @SuppressLint("SetJavaScriptEnabled")
                domStorageEnabled = true
                cacheMode = WebSettings.LOAD_DEFAULT
                mediaPlaybackRequiresUserGesture = false
            }
            cookieManager.setAcceptThirdPartyCookies(this, true)
            cookieManager.acceptThirdPartyCookies(this)
            cookieManager.setAcceptCookie(true)

            // The WebView is registered with the Google Mobile Ads SDK before any content is
            // loaded into it.
            MobileAds.registerWebView(this)
            webViewClient = AdClickWebViewClient(this@DorvaDorBannerAdView)
        }
        // When the view is not attached yet, onAttachedToWindow calls showAd later.
        if (isAttachedToWindow) showAd()
    }

    private fun showAd() {
        webView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            // The HTML is encoded as UTF-8 bytes in base64 and handed to loadData with the
            // "base64" encoding.
            it.loadData(
                Base64.encodeToString(
                    adConfig?.htmlContent?.toByteArray(Charsets.UTF_8),
                    Base64.DEFAULT
                ), "text/html", "base64"
            )
            addView(it)
        }
        // This fires once per loaded ad.
        if (webView != null && !impressionReported) {
            // The flag is set before the listener is called, so re-attaching the view with the
            // same ad does not report again.
            impressionReported = true
            impressionListener?.onAdImpression()
        }
    }

    override fun onAttachedToWindow() {
        // Each attach reloads the HTML and re-adds the WebView before the superclass handling
        // runs.
        showAd()
        super.onAttachedToWindow()
    }
}
