/*
 * Calls f on the held ad view on every global focus change in the view tree, without using which
 * views lost or gained focus.
 */
package ads.aps.view;

import android.view.View;
import android.view.ViewTreeObserver;

import com.amazon.aps.ads.util.adview.ApsAdViewBase;
import com.amazon.aps.ads.util.adview.ApsAdViewImpl;

public final class ApsFocusListener implements ViewTreeObserver.OnGlobalFocusChangeListener {

    public final ApsAdViewImpl adView;

    public ApsFocusListener(ApsAdViewImpl adView) {
        this.adView = adView;
    }

    @Override
    public final void onGlobalFocusChanged(View oldFocus, View newFocus) {
        int r = ApsAdViewBase.r;
        adView.f();
    }
}
