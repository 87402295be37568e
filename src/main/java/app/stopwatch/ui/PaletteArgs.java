/*
 * Bundles an activity, a palette int array and an index into one holder with final fields and no
 * behaviour.
 */
package app.stopwatch.ui;

import com.braretia.stopwatch.StopWatchActivity;

public final class PaletteArgs {
    public final StopWatchActivity activity;
    public final int[] palette;
    public final int index;

    public PaletteArgs(StopWatchActivity activity, int[] palette, int index) {
        this.activity = activity;
        this.palette = palette;
        this.index = index;
    }
}
