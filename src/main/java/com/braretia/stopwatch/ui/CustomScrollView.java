/*
 * A ScrollView that returns opaque green from getSolidColor, which the view system uses as the
 * solid background behind its fading edges; the two-argument constructor delegates with style
 * attribute 0.
 */
package com.braretia.stopwatch.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView {

    public CustomScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public final int getSolidColor() {
        return Color.GREEN; // Set the edge color to green
    }
}
