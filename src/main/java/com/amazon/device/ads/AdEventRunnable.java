package com.amazon.device.ads;

import android.view.View;

/**
 * Runs one callback on the controller. Action 0 shows the view, 1 is failed, 2 is error, 3 is
 * loaded, and any other value is open then left-application.
 */
public final class AdEventRunnable implements Runnable {
    public final int action;

    /**
     * Constructor.
     *
     * @param controller The {@link AdController} that will be used to perform the action.
     * @param action     The action to execute on the {@link AdController}.
     */
    public AdEventRunnable(final AdController controller, final int action) {
        super();
        this.action = action;
        this.controller = controller;
    }

    @Override
    public final void run() {
        if (this.action == 0) {
            controller.view.setVisibility(View.VISIBLE);
        } else if(this.action == 1) {
            controller.adListener.onAdFailed(controller.adView);
        }else if(this.action == 2) {
            controller.adListener.onAdError(controller.adView);
        }else if(this.action == 3) {
            controller.adListener.onAdLoaded(controller.adView);
        } else {
            // Open is always reported before left-application.
            final DTBAdView dtbAdView = controller.adView;
            final DTBAdListener dtbAdListener = controller.adListener;
            dtbAdListener.onAdOpen(dtbAdView);
            dtbAdListener.onAdLeftApplication(controller.adView);
        }
    }

    public final AdController controller;
}
