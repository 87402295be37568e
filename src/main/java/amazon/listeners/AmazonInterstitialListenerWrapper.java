/*
 * Wraps an Amazon interstitial listener and keys its events by a placement id that setAdUnit can
 * replace. When a video completes, it delegates to the wrapped listener and then logs an event of
 * type 24 carrying that placement id and a timing record.
 */
package amazon.listeners;

import android.view.View;

import app.adlisteners.AdEventListener;

import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdListener;

import adevents.AdEventType;

import metrics.PerfEvent;
import metrics.PerfModel;

import logging.AdLogger;

public final class AmazonInterstitialListenerWrapper extends AdEventListener implements DTBAdInterstitialListener {

    public final DTBAdInterstitialListener listener;

    public String placementId;

    public AmazonInterstitialListenerWrapper(String sdkSlotId, DTBAdInterstitialListener listener) {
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
    public final void onVideoCompleted(View view) {
        // The time is taken before delegating, so the recorded moment excludes however long the
        // wrapped listener takes.
        long currentTimeMillis = System.currentTimeMillis();
        listener.onVideoCompleted(view);
        String str = placementId;
        AdEventType adEventType = new AdEventType(24);
        adEventType.setPlacementId(placementId);
        // The timing record goes into the payload, which must be a PerfModel or the cast on the
        // next line throws.
        PerfEvent perfEvent = new PerfEvent(currentTimeMillis);
        ((PerfModel) adEventType.payload).videoCompletedEvent = perfEvent;
        AdLogger.log(str, adEventType);
    }

    @Override
    public final void setAdUnit(String str) {
        placementId = str;
    }
}
