/*
 * Builds the TextViews a ViewSwitcher swaps between to show a digit. Each view is styled from the
 * activity's current digit size, color scheme and font choice.
 */
package app.stopwatch.ui;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.braretia.stopwatch.R;
import com.braretia.stopwatch.StopWatchActivity;

public final class DigitViewFactory implements ViewSwitcher.ViewFactory {
    public final StopWatchActivity activity;

    public DigitViewFactory(StopWatchActivity activity) {
        this.activity = activity;
    }

    @Override
    public View makeView() {
        TextView tv = new TextView(activity);
        tv.setGravity(Gravity.CENTER);
        // digitSize is applied as raw pixels, not scaled units.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.digitSize);
        tv.setTextColor(activity.colorScheme.windowColor);
        // A custom typeface takes precedence; only without one does font index 1 apply the digit
        // style, and other indexes keep the default font.
        Typeface typeface = activity.customTypeface;
        if (typeface != null)
            tv.setTypeface(typeface);
        else if (activity.fontIndex == 1)
            tv.setTextAppearance(activity, R.style.digit);
        return tv;
    }
}
