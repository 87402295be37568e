package app.showcase;

import android.content.Context;

import java.util.ArrayList;

/**
 * The look of a showcase tour and the listeners told of each step; -1 leaves a value to its
 * default.
 */
public final class ShowcaseConfig {
    /** The default padding around a step's text, in pixels; applyDefaults sets it for the screen. */
    public static int defaultPadding = 10;
    public ArrayList<Object> items;
    public long sequenceId;
    public int backgroundColor;
    public int textColor;
    public int dismissStyle;
    public int yPosition;
    public int padding;

    public static void applyDefaults(Context context) {
        defaultPadding = (int) (16 * context.getResources().getDisplayMetrics().density);
    }
}
