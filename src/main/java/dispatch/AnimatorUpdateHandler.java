/*
 * Animator update listener that, on every update, forwards its I7 target, the stored view and the
 * firing ValueAnimator to a static Z0 method selected by mode.
 */
package dispatch;

import android.animation.ValueAnimator;
import android.view.View;

import com.inmobi.media.I7;
import com.inmobi.media.Z0;

public final class AnimatorUpdateHandler implements ValueAnimator.AnimatorUpdateListener {
    public final I7 target;
    public final View view;
    public final int mode;

    public AnimatorUpdateHandler(I7 target, View view, int mode) {
        this.mode = mode;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // The choice is fixed at construction: mode 0 routes every update of the animation to
        // Z0.a, and any other value routes it to Z0.b.
        switch (mode) {
            case 0:
                Z0.a(target, view, animation);
                break;
            default:
                Z0.b(target, view, animation);
                break;
        }
    }
}
