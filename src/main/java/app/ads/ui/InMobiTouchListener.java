/*
 * Forwards each touch to one of four static InMobiAdActivity handlers, chosen by the type fixed at
 * construction. It returns that handler's result as whether the event was consumed.
 */
package app.ads.ui;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.ads.rendering.InMobiAdActivity;

public final class InMobiTouchListener implements View.OnTouchListener {
    public final int type;
    public final InMobiAdActivity activity;

    public InMobiTouchListener(InMobiAdActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (type) {
            case 0: return InMobiAdActivity.a(activity, view, motionEvent);
            case 1: return InMobiAdActivity.b(activity, view, motionEvent);
            case 2: return InMobiAdActivity.c(activity, view, motionEvent);
            // Type 3, and any value outside 0 to 2, goes to d.
            default: return InMobiAdActivity.d(activity, view, motionEvent);
        }
    }
}
