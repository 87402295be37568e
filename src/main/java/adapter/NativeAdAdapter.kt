/*
 * Adapts a Liftoff native ad to the mediation layer's NativeAd2: its text fields read through to
 * nativeAd, and its SDK callbacks go to loader or listener. A won bid's markup reaches load, which
 * loads nativeAd. Then onAdLoaded registers the three views for interaction and hands this adapter
 * to loader.onSuccess, keeping the returned event sink as listener for clicks and impressions.
 * Load and play failures both end in loader.onFailure.
 */
package adapter

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.vungle.ads.BaseAd
import com.vungle.ads.NativeAd
import com.vungle.ads.NativeAdListener
import com.vungle.ads.VungleError
import com.vungle.ads.internal.ui.view.MediaView
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEvent2
import ads.mediation2.AdResponseHandler
import ads.mediation2.NativeAd2

// Liftoff native ad adapter
class NativeAdAdapter(
  val config: AdConfiguration2,
  val loader: AdResponseHandler
                     ) : NativeAd2(),
                         NativeAdListener, LiftoffBidAd {

  /**
   * Must be set from outside before load. While it is null, load and view registration do nothing
   * and every text field reads null.
   */
  @JvmField var nativeAd: NativeAd? = null

  /**
   * Replaced by whatever loader.onSuccess returns once the ad has loaded. Until then, clicks and
   * impressions are dropped.
   */
  @JvmField var listener: AdEvent2? = null

  /**
   * A winning bid's price is written here before load runs, as BidResponseHandler does.
   */
  override var ecpm: Double? = null

  /**
   * The media, ad and icon views are all built on config.context when the adapter is made, before
   * any ad exists.
   */
  override val mediaView = MediaView(config.context)

  // Liftoff Native SDK
  @JvmField val adView = FrameLayout(config.context)

  @JvmField val iconView = ImageView(config.context)

  override fun setListener(listener: AdEvent2) {
    this.listener = listener
  }

  override val loadCallback get() = loader

  override val timeoutMillis: Long get() {
    return config.ttl
  }

  override val sdk: SDK get() {
    return SDK.LIFTOFF
  }

  override val adType: AdType get() {
    return AdType.NATIVE
  }

  override val starRating: Double? get() {
    return nativeAd?.adStarRating
  }

  override val body: String? get() {
    return nativeAd?.adBodyText
  }

  override val callToAction: String? get() {
    return nativeAd?.adCallToActionText
  }

  override val headline: String? get() {
    return nativeAd?.adTitle
  }

  override val imageUrl: String? get() {
    return nativeAd?.appIcon
  }

  override val price: String? get() {
    return null
  }

  override val iconUrl: String? get() {
    return nativeAd?.appIcon
  }

  // Liftoff Ads SDK
  override fun onAdClicked(baseAd: BaseAd) {
    // onAdClicked and recordClick both call the same listener method.
    listener?.onAdClicked()
  }

  // Liftoff Ads SDK
  override fun onAdEnd(baseAd: BaseAd) {
  }

  // Liftoff Ads SDK
  override fun onAdFailedToLoad(
    baseAd:
      BaseAd,
    adError:
      VungleError
  ) {
    // A load failure ends the load through the loader, not through listener.
    AdError2(adError.code, adError.errorMessage)
      .also { loader.onFailure(it) }
  }

  // Liftoff Ads SDK
  override fun onAdFailedToPlay(
    baseAd:
      BaseAd,
    adError:
      VungleError
  ) {
    // A play failure also goes to loader.onFailure, on the same path as a load failure.
    AdError2(adError.code, adError.errorMessage)
      .also { loader.onFailure(it) }
  }

  // Liftoff Ads SDK
  override fun onAdImpression(baseAd: BaseAd) {
    listener?.onAdImpression()
  }

  // Liftoff Ads SDK
  override fun onAdLeftApplication(baseAd: BaseAd) {}

  // Liftoff Ads SDK
  override fun onAdLoaded(baseAd: BaseAd) {
    // The views are registered before success is reported, so the host gets an ad whose views are
    // already wired. All three views are passed as clickable.
    nativeAd?.let {
      it.registerViewForInteraction(
          adView,
          mediaView,
          iconView,
          listOf<View>(mediaView, adView, iconView)
                                                                    )
    }
    // Signal that the ad has been filled.
    listener = loader.onSuccess(this) as AdEvent2?
  }

  // Liftoff Ads SDK
  override fun onAdStart(baseAd: BaseAd) {
  }

  override fun load(adm: String?) {
    nativeAd?.load(adm)
  }

  override val hasVideo: Boolean get() {
    return true
  }

  override val hasOverlay: Boolean get() {
    return false
  }

  /**
   * A manual click uses the same listener call as the SDK's onAdClicked.
   */
  override fun recordClick() {
    listener?.onAdClicked()
  }

  /**
   * A manual impression uses the same listener call as the SDK's onAdImpression.
   */
  override fun recordImpression() {
    listener?.onAdImpression()
  }
}
