/*
 * Wraps an Amazon banner listener so the AdEventListener base keys its events by a placement id.
 * getAdListener returns the wrapped listener, and setAdUnit replaces the key that getEventKey
 * later returns.
 */
package amazon.listeners;

import app.adlisteners.AdEventListener;

import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdListener;

public final class AmazonBannerListenerWrapper extends AdEventListener implements DTBAdBannerListener {

    public final DTBAdBannerListener listener;

    public String placementId;

    public AmazonBannerListenerWrapper(String sdkSlotId, DTBAdBannerListener listener) {
        super(listener);
        this.placementId = sdkSlotId;
        this.listener = listener;
    }

    @Override
    public final DTBAdListener getAdListener() {
        return listener;
    }

    @Override
    public final String getEventKey() {
        return placementId;
    }

    @Override
    public final void setAdUnit(String str) {
        placementId = str;
    }
}
