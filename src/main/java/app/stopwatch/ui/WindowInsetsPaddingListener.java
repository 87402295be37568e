/*
 * Fits a view and a ConstraintLayout to the window insets. The view gets margins from the status
 * bar top and the system bar sides. The layout keeps the padding given at construction, with the
 * system bar bottom inset added to its bottom. The insets are then reported as consumed.
 */
package app.stopwatch.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.braretia.stopwatch.StopWatchActivity;

public final class WindowInsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final ConstraintLayout layout;
    public final int paddingLeft;
    public final int paddingTop;
    public final int paddingRight;
    public final int paddingBottom;

    public WindowInsetsPaddingListener(ConstraintLayout constraintLayout, int left, int top, int right, int bottom) {
        this.layout = constraintLayout;
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        int i = StopWatchActivity.defaultMode;
        Insets statusBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.statusBars());
        Insets systemBarInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // The cast requires the view to carry margin layout params; any other params type throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        // The top uses only the status bar inset, while left and right use all system bars; the
        // bottom margin is untouched and the bottom inset goes to padding instead.
        marginLayoutParams.topMargin = statusBarInsets.top;
        marginLayoutParams.leftMargin = systemBarInsets.left;
        marginLayoutParams.rightMargin = systemBarInsets.right;
        // Setting the edited params back makes the view request a layout with the new margins.
        view.setLayoutParams(layoutParams);
        // The stored base padding is reused on every call, so repeated inset passes do not pile
        // up. Example: a base bottom of 16 with a 48 px navigation bar gives 64.
        this.layout.setPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom + systemBarInsets.bottom);
        // Returning CONSUMED stops these insets from being passed further down to the view's
        // children.
        return WindowInsetsCompat.CONSUMED;
    }
}
