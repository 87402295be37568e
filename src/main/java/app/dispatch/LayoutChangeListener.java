/*
 * A single View.OnLayoutChangeListener routes each layout change by kind, casting target to the
 * receiver type that kind expects. Kinds 0 and 1 forward all nine arguments to static helpers.
 */
package app.dispatch;

import android.view.View;

import com.google.android.material.carousel.CarouselLayoutManager;
import com.ogury.ad.internal.t6;

public final class LayoutChangeListener
    implements View.OnLayoutChangeListener
{

    public final int kind;
    public final Object target;

    public LayoutChangeListener(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, 
            int oldBottom)
    {
        switch(kind)
        {
        case 0:
            com.ogury.ad.internal.g.a((com.ogury.ad.internal.g)target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            return;
        case 1:
            t6.a((t6)target, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
            return;
        default:
        {
            CarouselLayoutManager manager = (CarouselLayoutManager)target;
            // Only a real change of bounds queues work. view.post defers it to the view's message
            // queue, after the current layout pass, rather than running it during layout. Every
            // kind above 1 reaches this branch.
            if(left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
                view.post(new com.unity3d.services.ads.a_2(manager, 12));
            return;
        }
        }
    }
}
