/*
 * Calls f on the held ad view after each global layout pass of the view tree it is registered
 * with.
 */
package ads.aps.view;

import android.view.ViewTreeObserver;

import com.amazon.aps.ads.util.adview.ApsAdViewBase;
import com.amazon.aps.ads.util.adview.ApsAdViewImpl;

public final class ApsLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ApsAdViewImpl adView;

    public ApsLayoutListener(ApsAdViewImpl adView) {
        this.adView = adView;
    }

    @Override
    public final void onGlobalLayout() {
        int r = ApsAdViewBase.r;
        adView.f();
    }
}
