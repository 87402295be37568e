/*
 * Presents an Amazon banner to the mediation layer as an AdNetworkAd and also implements the
 * Amazon banner listener callbacks. It keeps the ad configuration and response handler given at
 * construction, and answers the layer's queries directly: the timeout is the configuration's ttl,
 * the SDK is Amazon, the ad type is unified and no price is given.
 */
package ads;

import android.view.View;

import com.dorvador.sdk.mediation.AdType;
import com.dorvador.sdk.mediation.SDK;
import com.amazon.device.ads.DTBAdBannerListener;

import ads.gam.GamCustomFormatAd;

import ads.mediation2.AdConfiguration2;
import ads.mediation2.AdEvent2;
import ads.mediation2.AdNetworkAd;
import ads.mediation2.AdResponseHandler;
import ads.mediation2.BannerAdHandle;
import ads.mediation2.NativeAd2;

import metadata.loader.NotImplementedError;

public final class AmazonBannerAd implements AdNetworkAd, DTBAdBannerListener {

    /**
     * Read on every getTimeoutMillis call, so that method reflects the configuration's current
     * ttl.
     */
    public final AdConfiguration2 adData;
    public final AdResponseHandler config;

    public AmazonBannerAd(AdConfiguration2 adData, AdResponseHandler config) {
        this.adData = adData;
        this.config = config;
    }

    @Override
    public final void onAdClicked(View ad) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final void onAdClosed(View ad) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final void onAdFailed(View ad) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final void onAdLeftApplication(View ad) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final void onImpressionFired(View ad) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final void onAdLoaded(View ad) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final void onAdOpen(View ad) {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    /**
     * Mediation events are accepted and dropped; the empty body forwards and records nothing.
     */
    @Override
    public final void onAdEvent(AdEvent2 event) {
    }

    @Override
    public final BannerAdHandle getAdRenderer() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final long getTimeoutMillis() {
        // Returned as is with no unit conversion, so ttl must already be in milliseconds for
        // callers that time the load.
        return adData.ttl;
    }

    @Override
    public final SDK getSdk() {
        return SDK.AMAZON;
    }

    @Override
    public final AdType getAdType() {
        // Reported as unified whatever banner is loaded; the type is fixed, not read from the
        // configuration.
        return AdType.UNIFIED;
    }

    @Override
    public final NativeAd2 getNativeAd() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    @Override
    public final GamCustomFormatAd getAdHandler() {
        throw new NotImplementedError("An operation is not implemented: Not yet implemented");
    }

    /**
     * Null rather than zero, so callers must treat the price as absent instead of unboxing it.
     */
    @Override
    public final Double getPriceValue() {
        return null;
    }
}
