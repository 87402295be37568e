/*
 * Holds one shared color constant, parsed once from hex.
 */
package app.stopwatch.ui;

import android.graphics.Color;

public abstract class ThemeColors {
    public static final int primaryBlue = Color.parseColor("#1976d2");
}
