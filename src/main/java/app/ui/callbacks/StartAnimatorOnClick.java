/*
 * Starts the given AnimatorSet on click; both branches of the type switch do the same, so type has
 * no effect.
 */
package app.ui.callbacks;

import android.animation.AnimatorSet;
import android.view.View;

public final class StartAnimatorOnClick implements View.OnClickListener {
    public final int type;
    public final AnimatorSet animatorSet;

    public StartAnimatorOnClick(AnimatorSet animatorSet, int type) {
        this.type = type;
        this.animatorSet = animatorSet;
    }

    @Override
    public void onClick(View v) {
        switch (type) {
            case 0: animatorSet.start(); break;
            default: animatorSet.start(); break;
        };
    }
}
