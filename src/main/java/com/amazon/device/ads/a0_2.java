/*
 * Closes an interstitial on a touch-down when its ad view is usable. It runs the MRAID close
 * script, removes the activity's d entry from h.c, clears and drops the held reference in c, and
 * then finishes the activity.
 */
package com.amazon.device.ads;

import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.Reference;

public final class a0_2 implements View.OnTouchListener {
    public final DTBInterstitialActivity b;

    public a0_2(DTBInterstitialActivity activity) {
        this.b = activity;
    }

    // A touch-down closes the interstitial through MRAID and finishes the activity.
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() != 0) {
            // Returning false leaves every non-down event unconsumed.
            return false;
        }
        DTBInterstitialActivity activity = this.b;
        DTBAdView adView = activity.a();
        if (adView != null && adView.f != null) {
            adView.evaluateJavascript("window.mraid.close();", null);
            h.c.remove(activity.d);
            Reference reference = activity.c;
            if (reference != null) {
                reference.clear();
                activity.c = null;
            }
            activity.finish();
        }
        // The down event is consumed even when no usable ad view exists and nothing is closed.
        return true;
    }
}
