/*
 * Insets callback for a navigation rail. It adds the window insets of mask 7 to the given padding
 * on each edge the rail fits. It then applies that padding to the view and returns the insets
 * unchanged.
 */
package app.navigationrail;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.internal.m0_2;
import com.google.android.material.internal.n0_2;
import com.google.android.material.internal.o0_2;
import com.google.android.material.navigationrail.NavigationRailView;

public final class NavigationRailInsetsListener implements m0_2 {
    public final NavigationRailView railView;

    @Override
    public final WindowInsetsCompat c(View view, WindowInsetsCompat windowInsets, n0_2 padding) {
        Insets overlapInsets = windowInsets.e(7);

        NavigationRailView rail = railView;

        // A non-null per-edge override on the rail wins; otherwise the edge follows
        // getFitsSystemWindows.
        boolean fitTop = rail.i != null ? rail.i : rail.getFitsSystemWindows();
        if (fitTop) padding.b += overlapInsets.b;

        boolean fitBottom = rail.j != null ? rail.j : rail.getFitsSystemWindows();
        if (fitBottom) padding.d += overlapInsets.d;

        boolean fitLeft = rail.k != null ? rail.k : rail.getFitsSystemWindows();
        // The start edge takes the c inset when o0_2.f(view) is true and the a inset otherwise.
        if (fitLeft) padding.a += o0_2.f(view) ? overlapInsets.c : overlapInsets.a;

        // The end padding c is never grown by insets. The padding object is mutated in place
        // before it is applied.
        view.setPaddingRelative(padding.a, padding.b, padding.c, padding.d);
        return windowInsets;
    }

    public NavigationRailInsetsListener(NavigationRailView rail) {
        this.railView = rail;
    }
}
