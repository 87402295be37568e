/*
 * Relays full-screen ad lifecycle events from the Google Mobile Ads callback to the listener of an
 * InterstitialAdapter. Each callback first runs the base class behavior, then reads the owner's
 * listener at that moment and forwards the event only if one is set: click to onAdClicked,
 * dismissal to onAdClosed, show to onAdOpened and impression to onAdImpression. An impression also
 * reports revenue, taking the owner's stored revenue, converting it through AdPricing for Amazon
 * and passing it with the owner's ad unit id.
 */
package ads;

import com.dorvador.sdk.mediation.SDK;
import com.google.android.gms.ads.FullScreenContentCallback;

import pricing.AdPricing;

import adapter.InterstitialAdapter;

import ads.mediation2.AdListenerAdapter;

public final class FullScreenAdCallback extends FullScreenContentCallback {

    public final int kind;
    /**
     * Listener, revenue and config are read from this adapter at each event, so changes made to it
     * after construction are seen.
     */
    public final InterstitialAdapter owner;

    public FullScreenAdCallback(InterstitialAdapter owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onAdClicked() {
        switch (kind) {
            case 0 -> {
                // Called when a click is recorded for an ad.
                super.onAdClicked();

                // Read per event rather than cached, so a listener attached or removed later is
                // honoured and a missing one drops the event.
                AdListenerAdapter listener = owner.listener;
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
            default -> {
                // Called when a click is recorded for an ad.
                super.onAdClicked();

                AdListenerAdapter listener = owner.listener;
                if (listener != null) {
                    listener.onAdClicked();
                }
            }
        }
    }

    @Override
    public final void onAdDismissedFullScreenContent() {
        switch (kind) {
            case 0 -> {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent();

                AdListenerAdapter listener = owner.listener;
                if (listener != null) {
                    // Dismissal is reported to the listener as a close.
                    listener.onAdClosed();
                }
            }
            default -> {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent();

                AdListenerAdapter listener = owner.listener;
                if (listener != null) {
                    listener.onAdClosed();
                }
            }
        }
    }

    @Override
    public final void onAdImpression() {
        switch (kind) {
            case 0 -> {
                // Called when an impression is recorded for an ad.
                super.onAdImpression();

                InterstitialAdapter ref = owner;
                AdListenerAdapter a = ref.listener;

                if (a != null) {
                    a.onAdImpression();
                }

                Double value = ref.revenue;
                // The listener is read again after onAdImpression, so revenue is reported only if
                // a listener is still set once that call returns.
                AdListenerAdapter l = ref.listener;

                if (l != null) {
                    Double r = ref.revenue;
                    // A missing revenue counts as zero, so a revenue event is still sent; for
                    // example a null revenue becomes 0.0 before conversion.
                    double cpm = r != null ? r.doubleValue() : 0d;

                    ref.getClass();
                    // The raw value is converted under the Amazon pricing rules before it is
                    // reported.
                    cpm = AdPricing.convert(cpm, SDK.AMAZON);

                    String id = ref.config.adUnitId;

                    ref.getClass();
                    // The network name is the enum constant's name, the string AMAZON.
                    l.onRevenue(id, cpm, SDK.AMAZON.name());
                }
            }
            default -> {
                // Called when an impression is recorded for an ad.
                super.onAdImpression();

                InterstitialAdapter ref = owner;
                AdListenerAdapter a = ref.listener;

                if (a != null) {
                    a.onAdImpression();
                }

                Double value = ref.revenue;
                AdListenerAdapter l = ref.listener;

                if (l != null) {
                    Double r = ref.revenue;
                    double cpm = r != null ? r.doubleValue() : 0d;

                    ref.getClass();
                    cpm = AdPricing.convert(cpm, SDK.AMAZON);

                    String id = ref.config.adUnitId;

                    ref.getClass();
                    l.onRevenue(id, cpm, SDK.AMAZON.name());
                }
            }
        }
    }

    @Override
    public final void onAdShowedFullScreenContent() {
        switch (kind) {
            case 0 -> {
                // Called when ad is shown.
                super.onAdShowedFullScreenContent();

                AdListenerAdapter listener = owner.listener;
                if (listener != null) {
                    // Showing the content is reported to the listener as an open.
                    listener.onAdOpened();
                }
            }
            default -> {
                // Called when ad is shown.
                super.onAdShowedFullScreenContent();

                AdListenerAdapter listener = owner.listener;
                if (listener != null) {
                    listener.onAdOpened();
                }
            }
        }
    }
}
