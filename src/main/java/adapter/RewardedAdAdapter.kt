/*
 * Adapts a Liftoff rewarded ad to the mediation layer's AdWrapper. A won bid's markup reaches
 * load, which loads rewardedAd. Then onAdLoaded hands this adapter to loader.onSuccess and keeps
 * the returned forwarder as listener, which then gets start, impression, click, reward and
 * dismissal. Load and play failures go to loader.onFailure, and showAd plays only on an Activity
 * when the SDK says the ad can play.
 */
package adapter

import android.app.Activity
import android.content.Context
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.vungle.ads.BaseAd
import com.vungle.ads.RewardedAd
import com.vungle.ads.RewardedAdListener
import com.vungle.ads.VungleError
import ads.mediation2.AdConfiguration2
import ads.mediation2.AdError2
import ads.mediation2.AdEventForwarder
import ads.mediation2.AdResponseHandler
import ads.mediation2.AdReward
import ads.mediation2.AdWrapper
import support.AdFailureLogger

/**
 * Liftoff rewarded ad adapter
 */
class RewardedAdAdapter(
  val config: AdConfiguration2,
  val loader: AdResponseHandler
                       ) : AdWrapper, RewardedAdListener, LiftoffBidAd {

  /**
   * Must be set from outside before load. While it is null, both load and showAd do nothing.
   */
  @JvmField var rewardedAd: RewardedAd? = null

  /**
   * Null until the ad loads, so events before onAdLoaded are dropped.
   */
  @JvmField var listener: AdEventForwarder? = null

  /**
   * A winning bid's price is written here before load runs.
   */
  override var ecpm: Double? = null

  override val loadCallback get() = loader

  override val timeoutMillis: Long get() {
    return config.ttl
  }

  override fun setListener(listener: AdEventForwarder) {
    this.listener = listener
  }

  override val sdk: SDK get() {
    return SDK.LIFTOFF
  }

  override val adType: AdType get() {
    return AdType.REWARDED
  }

  override fun load(adm: String?) {
    rewardedAd?.load(adm)
  }

  // Vungle SDK
  override fun onAdClicked(baseAd: BaseAd) {
    listener?.onAdClicked()
  }

  // Vungle SDK
  override fun onAdEnd(baseAd: BaseAd) {
    // The end of the ad is its dismissal; the reward comes from onAdRewarded.
    listener?.onDismissed()
  }

  // Vungle SDK
  override fun onAdFailedToLoad(
    baseAd:
      BaseAd,
    adError:
      VungleError
  ) {
    AdError2(adError.code, adError.errorMessage)
      .also { loader.onFailure(it) }
  }

  // Vungle SDK
  override fun onAdFailedToPlay(
    baseAd:
      BaseAd,
    adError:
      VungleError
  ) {
    AdError2(adError.code, adError.errorMessage)
      .also { loader.onFailure(it) }
  }

  // Vungle SDK
  override fun onAdImpression(baseAd: BaseAd) {
    listener?.onAdImpression()
  }

  // Vungle SDK
  override fun onAdLeftApplication(baseAd: BaseAd) {}

  // Vungle SDK
  override fun onAdLoaded(baseAd: BaseAd) {
    // The safe cast gives null when onSuccess returns anything other than an AdEventForwarder. In
    // that case every later event, the reward included, is dropped.
    listener = loader.onSuccess(this) as? AdEventForwarder
  }

  // Vungle SDK
  override fun onAdRewarded(baseAd: BaseAd) {
    // Liftoff's reward carries no amount: one unit is granted.
    listener?.listener?.onUserEarnedReward(AdReward(1))
  }

  // Vungle SDK
  override fun onAdStart(baseAd: BaseAd) {
    // The ad's start is reported as the start of the video.
    listener?.onVideoStart()
  }

  override fun showAd(
    context:
      Context
  ) {
    // A context that is not an Activity reports code 101. With an Activity, a null ad or one that
    // cannot play does nothing and reports nothing.
    if (context is Activity) {
      if (rewardedAd?.canPlayAd() == true) rewardedAd?.play(context)
    } else {
      AdFailureLogger.reportFailure(101, "Activity context is required", loader)
    }
  }
}
