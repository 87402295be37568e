/*
 * Callers must set every field before the first call, since text is compared directly and the
 * animations are applied without null checks.
 */
package app.stopwatch.ui;

import android.view.animation.Animation;
import android.widget.TextSwitcher;

/**
 * Shows text in a TextSwitcher; when the direction changes, the matching in/out animations are set first.
 */
public final class AnimatedText {
    public TextSwitcher switcher;
    public String text;
    public boolean reversed;
    public boolean animated;
    public Animation in, out, backIn, backOut;

    public final void setTextAnimated(String newText, boolean forward, boolean immediate) {
        // Passing the same text does nothing, so repeated refreshes neither animate nor touch the
        // switcher.
        if (!text.equals(newText)) {
            if (animated) {
                // reversed holds the previous call's forward flag, so a new animation pair is
                // installed only when the direction flips: true then false installs the back pair,
                // false then true installs the forward pair, and otherwise the current pair is
                // kept.
                if (reversed && !forward) {
                    switcher.setInAnimation(backIn);
                    switcher.setOutAnimation(backOut);
                } else if (!reversed && forward) {
                    switcher.setInAnimation(in);
                    switcher.setOutAnimation(out);
                }
            }
            reversed = forward;
            text = newText;
            // When immediate is true, setText switches views using the installed animations; when
            // false, setCurrentText replaces the shown text without animating.
            if (immediate) {
                switcher.setText(newText);
            } else {
                switcher.setCurrentText(newText);
            }
        }
    }
}
