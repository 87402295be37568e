/*
 * One OnBackInvokedCallback class serves several receivers: kind picks which handler gets the back
 * event, and target is cast to that kind's type. A target whose type does not match its kind fails
 * with ClassCastException when back is invoked.
 */
package app.dispatch;

import android.window.OnBackInvokedCallback;

import com.inmobi.ads.rendering.InMobiAdActivity;
import com.ogury.ad.internal.x3;
import com.ogury.ad.interstitial.ui.InterstitialActivity;

import handlers.BackHandler;

public final class BackInvokedListener
    implements OnBackInvokedCallback
{

    public final int kind;
    public final Object target;

    public BackInvokedListener(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    public final void onBackInvoked()
    {
        switch(kind)
        {
        case 0:
            x3.a((InterstitialActivity)target);
            return;

        case 1:
            ((BackHandler)target).handleBack();
            return;

        default:
            InMobiAdActivity.a((InMobiAdActivity)target);
            return;
        }
    }
}
