/*
 * Wraps one loaded ad from the mediation response and offers it as a native or a banner ad. Click
 * and impression events arrive through AdEventListener and are passed to the current listener.
 * Each recorded tracker URL is then sent through the AdRequestManager held in lazyTracker. The
 * native, banner and tracker-list fields are public and are not set in this class, so until they
 * are assigned the getters return null and no URLs are tracked.
 */
package ads.mediation3;

import com.dorvador.sdk.mediation.AdType;
import com.dorvador.sdk.mediation.SDK;
import com.dorvador.sdk.mediation.dorvador.DorvaDorBannerAdView;

import java.util.List;

import ads.gam.GamCustomFormatAd;
import ads.mediation2.AdEvent2;
import ads.mediation2.AdNetworkAd;
import ads.mediation2.AdResponseHandler;
import ads.mediation2.BannerAdHandle;
import ads.mediation2.NativeAd2;
import app.ads.NativeAdWrapper;
import lazy.LazyValue;

public final class DorvaDorNativeAd implements AdEventListener, AdNetworkAd {
  public final ads.mediation2.AdConfiguration2 ad;
  public final AdResponseHandler adRequest;
  public final LazyValue lazyTracker;
  public DorvaDorBannerAdView bannerView;
  public NativeAdWrapper nativeAd;
  public DorvaDorBannerAd bannerAd;
  public AdEvent2 listener;
  public List<String> impressionTrackers;
  public List<String> clickTrackers;

  public DorvaDorNativeAd(ads.mediation2.AdConfiguration2 ad, AdResponseHandler adRequest) {
    this.ad = ad;
    this.adRequest = adRequest;
    this.lazyTracker = com.bumptech.glide.c_2.E(AppOpenAdListener.trackerInitializer);
  }

  @Override
  public void setListener(AdEvent2 adEvent2) {
    this.listener = adEvent2;
  }

  @Override
  public BannerAdHandle getBannerAd() {
    // Null until the bannerAd field is assigned.
    return this.bannerAd;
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
  public NativeAd2 getNativeAd() {
    return this.nativeAd;
  }

  @Override
  public GamCustomFormatAd getCustomFormatAd() {
    return null;
  }

  @Override
  public Double getPrice() {
    return null;
  }

  public final AdRequestManager getTracker() {
    // The cast is unchecked: lazyTracker must yield an AdRequestManager, or a ClassCastException
    // is thrown here on each tracker send.
    return (AdRequestManager)this.lazyTracker.getValue();
  }

  @Override
  public void onAdClicked() {
    // The listener is notified first, and a null listener skips only that step. Every click URL,
    // duplicates included, is still sent, with one trackUrl call each.
    AdEvent2 adEvent = this.listener;
    if (adEvent != null) {
      adEvent.onAdClicked();
    }
    List<String> trackers = this.clickTrackers;
    if (trackers != null) {
      for (String url : trackers) {
        this.getTracker().trackUrl(url);
      }
    }
  }

  @Override
  public void onAdImpression() {
    AdEvent2 adEvent = this.listener;
    if (adEvent != null) {
      adEvent.onAdImpression();
    }
    List<String> trackers = this.impressionTrackers;
    if (trackers != null) {
      for (String url : trackers) {
        this.getTracker().trackUrl(url);
      }
    }
  }
}
