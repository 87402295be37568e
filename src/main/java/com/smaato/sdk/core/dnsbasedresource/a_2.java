/*
 * Applies window insets to a view as margins, with the field b, fixed at construction, choosing
 * which edges change. Each branch reads status-bar and system-bar insets, writes them into the
 * view's MarginLayoutParams, reassigns those params and returns WindowInsetsCompat.CONSUMED.
 * Values 20, 22 and 23 set the top margin from the status bar and the side margins from the system
 * bars, and 20 also sets the bottom margin. Values 21 and 24, and any other value, set only the
 * bottom margin.
 */
package com.smaato.sdk.core.dnsbasedresource;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.braretia.stopwatch.ColorPickerActivity;
import com.braretia.stopwatch.FontPickerActivity;
import com.braretia.stopwatch.SettingsActivity;
import com.braretia.stopwatch.StopWatchActivity;

/**
 * One class that serves many single-method interfaces. Field b picks the branch in
 * onApplyWindowInsets.
 */
public final class a_2 implements OnApplyWindowInsetsListener {
    /**
     * Values used: insets 20–24. Any other value takes the default branch.
     */
    public final int b;

    /**
     * b is final, so one instance takes the same branch every time insets are applied.
     */
    public a_2(int i) {
        this.b = i;
    }

    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Every branch needs the view's layout params to be MarginLayoutParams. Any other type
        // throws ClassCastException, and a view without layout params fails at the first margin
        // write.
        switch (this.b) {
            case 20:
                int i = ColorPickerActivity.defaultValue;
                Insets statusBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars());
                Insets systemBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Example: with a 63 px status bar, a 126 px bottom navigation bar and no side
                // insets, the margins become top 63, left 0, right 0 and bottom 126.
                marginLayoutParams.topMargin = statusBarInsets.top;
                marginLayoutParams.leftMargin = systemBarInsets.left;
                marginLayoutParams.rightMargin = systemBarInsets.right;
                marginLayoutParams.bottomMargin = systemBarInsets.bottom;
                // Reassigning the params requests a new layout so the new margins take effect;
                // changing the fields alone would not.
                view.setLayoutParams(marginLayoutParams);
                // Returning CONSUMED stops these insets from being passed on to the view's
                // children, so they do not add the same space again.
                return WindowInsetsCompat.CONSUMED;
            case 21:
                int i2 = ColorPickerActivity.defaultValue;
                Insets systemBarInsets2 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.MarginLayoutParams marginLayoutParams2 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Only the bottom edge changes; top, left and right keep whatever margins the
                // params already had.
                marginLayoutParams2.bottomMargin = systemBarInsets2.bottom;
                view.setLayoutParams(marginLayoutParams2);
                return WindowInsetsCompat.CONSUMED;
            case 22:
                int i3 = FontPickerActivity.defaultValue;
                Insets statusBarInsets3 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars());
                Insets systemBarInsets3 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.MarginLayoutParams marginLayoutParams3 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Unlike case 20, the bottom margin is left as it was.
                marginLayoutParams3.topMargin = statusBarInsets3.top;
                marginLayoutParams3.leftMargin = systemBarInsets3.left;
                marginLayoutParams3.rightMargin = systemBarInsets3.right;
                view.setLayoutParams(marginLayoutParams3);
                return WindowInsetsCompat.CONSUMED;
            case 23:
                int i4 = SettingsActivity.defaultValue;
                Insets statusBarInsets4 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars());
                Insets systemBarInsets4 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.MarginLayoutParams marginLayoutParams4 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams4.topMargin = statusBarInsets4.top;
                marginLayoutParams4.leftMargin = systemBarInsets4.left;
                marginLayoutParams4.rightMargin = systemBarInsets4.right;
                view.setLayoutParams(marginLayoutParams4);
                return WindowInsetsCompat.CONSUMED;
            case 24:
                int i5 = StopWatchActivity.defaultMode;
                Insets systemBarInsets5 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.MarginLayoutParams marginLayoutParams5 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                // Case 24 and the default branch do identical work, so a value of b outside 20 to
                // 24 still gets a bottom margin.
                marginLayoutParams5.bottomMargin = systemBarInsets5.bottom;
                view.setLayoutParams(marginLayoutParams5);
                return WindowInsetsCompat.CONSUMED;
            default:
                int i6 = StopWatchActivity.defaultMode;
                Insets systemBarInsets6 = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
                ViewGroup.MarginLayoutParams marginLayoutParams6 = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams6.bottomMargin = systemBarInsets6.bottom;
                view.setLayoutParams(marginLayoutParams6);
                return WindowInsetsCompat.CONSUMED;
        }
    }
}
