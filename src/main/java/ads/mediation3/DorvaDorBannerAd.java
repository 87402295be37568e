/*
 * Exposes a loaded banner view through the BannerAdHandle contract, reading its TTL from the ad
 * configuration and reporting a fixed ad type and SDK with no price.
 */
package ads.mediation3;

import android.view.View;

import com.dorvador.sdk.mediation.AdType;
import com.dorvador.sdk.mediation.SDK;
import com.dorvador.sdk.mediation.dorvador.DorvaDorBannerAdView;

import ads.mediation2.AdEvent2;
import ads.mediation2.BannerAdHandle;

/**
 * Banner form of an DorvaDorNativeAd; the listener is shared with that owner.
 */
public final class DorvaDorBannerAd implements BannerAdHandle {
  public final DorvaDorNativeAd owner;
  public final ads.mediation2.AdConfiguration2 ad;
  public final DorvaDorBannerAdView bannerView;

  public DorvaDorBannerAd(DorvaDorNativeAd dorvaDorNativeAd, ads.mediation2.AdConfiguration2 ad, DorvaDorBannerAdView dorvaDorBannerAdView) {
    this.owner = dorvaDorNativeAd;
    this.ad = ad;
    this.bannerView = dorvaDorBannerAdView;
  }

  @Override
  public void setListener(AdEvent2 adEvent2) {
    // Writes into the owner rather than keeping its own copy, so a later setListener on either
    // object replaces the listener both use. The owner's click and impression callbacks reach
    // whichever listener was set last.
    this.owner.listener = adEvent2;
  }

  @Override
  public long getTtl() {
    return this.ad.ttl;
  }

  @Override
  public AdType getAdType() {
    return AdType.UNIFIED;
  }

  @Override
  public SDK getSdk() {
    return SDK.DORVADOR;
  }

  @Override
  public View getView() {
    return this.bannerView;
  }

  @Override
  public Double getPrice() {
    return null;
  }
}
