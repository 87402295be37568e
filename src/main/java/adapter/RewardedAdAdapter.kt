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
import ads.mediation2.AdWrapper
import errors.AdFailureLogger

/**
 * Liftoff rewarded ad adapter
 */
class RewardedAdAdapter(
  val config: AdConfiguration2,
  val loader: AdResponseHandler
                       ) : AdWrapper, RewardedAdListener {

  @JvmField var rewardedAd: RewardedAd? = null

  @JvmField var listener: AdEventForwarder? = null

  @JvmField var revenue: Double? = null

  override fun getLoadTimeout(): Long {
    return config.ttl
  }

  override fun setListener(listener: AdEventForwarder) {
    this.listener = listener
  }

  override fun getNetwork(): SDK {
    return SDK.LIFTOFF
  }

  override fun getAdType(): AdType {
    return AdType.REWARDED
  }

  override fun getRevenue(): Double? {
    return revenue
  }

  // Vungle SDK
  override fun onAdClicked(baseAd: BaseAd) {
    listener?.onAdClicked()
  }

  // Vungle SDK
  override fun onAdEnd(baseAd: BaseAd) {
    // onRewardCredited is forwarded from both onAdEnd and onAdRewarded, so the listener may
    // receive it twice for one view.
    listener?.onRewardCredited()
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
    // Play failures are reported through the same loader.onFailure as load failures.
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
    // The onSuccess result replaces any listener set earlier. If it is not an AdEventForwarder,
    // this becomes null.
    listener = loader.onSuccess(this) as? AdEventForwarder
  }

  // Vungle SDK
  override fun onAdRewarded(baseAd: BaseAd) {
    listener?.onRewardCredited()
  }

  // Vungle SDK
  override fun onAdStart(baseAd: BaseAd) {
    listener?.onAdOpened()
  }

  override fun showAd(
    context:
      Context
  ) {
    if (context is Activity) {
      // A null or unplayable ad does nothing, and no failure is reported.
      if (rewardedAd?.canPlayAd() == true) rewardedAd?.play()
    } else {
      AdFailureLogger.reportFailure(101, "Activity context is required", loader)
    }
  }
}
