/*
 * Rail-specific navigation item that supplies rail margin and layout resources. Its onMeasure
 * keeps the measured size except when the height is unconstrained.
 */
package app.navigationrail;

import android.content.Context;
import android.view.View;

import com.google.android.material.R;
import com.google.android.material.navigation.NavigationBarItemView;

public final class NavigationRailItemView extends NavigationBarItemView {

    @Override
    public final int getItemDefaultMarginResId() {
        return R.dimen.mtrl_navigation_rail_icon_margin;
    }

    @Override
    public final int getItemLayoutResId() {
        return R.layout.mtrl_navigation_rail_item;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Unspecified height: grow to at least the requested size
        if (View.MeasureSpec.getMode(heightMeasureSpec) == 0) {
            // For example, a measured height of 56 with a spec size of 80 becomes 80. A measured
            // height of 96 stays 96.
            setMeasuredDimension(getMeasuredWidthAndState(), Math.max(getMeasuredHeight(), View.MeasureSpec.getSize(heightMeasureSpec)));
        }
    }

    public NavigationRailItemView(Context context) {
        super(context);
    }
}
