/*
 * Routes ViewTreeObserver scroll notifications by kind. Kind 0 hands target to j1_2.b; every other
 * kind casts target to ApsAdViewImpl and calls f(). target is read once into obj before dispatch.
 */
package app.dispatch;

import android.view.ViewTreeObserver;

import com.amazon.aps.ads.util.adview.ApsAdViewBase;
import com.amazon.aps.ads.util.adview.ApsAdViewImpl;
import com.ogury.ad.internal.j1_2;

public final class ScrollChangedListener
    implements ViewTreeObserver.OnScrollChangedListener
{

    public final int kind;
    public final Object target;

    public ScrollChangedListener(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onScrollChanged()
    {
        Object obj = target;
        // A target of the wrong type for its kind throws ClassCastException in the cast below.
        switch(kind)
        {
        case 0:
            j1_2.b((j1_2)obj);
            return;

        default:
        {
            // Touches a static field of the base class; the value is not used.
            int ignored = ApsAdViewBase.r;
            ((ApsAdViewImpl)obj).f();
            return;
        }
        }
    }
}
