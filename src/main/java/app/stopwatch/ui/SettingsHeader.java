/*
 * Immutable row of the settings header list: an icon resource, a title and the Runnable to run.
 */
package app.stopwatch.ui;

public final class SettingsHeader {
    public final String title;
    public final int iconRes;
    public final Runnable action;

    public SettingsHeader(int iconRes, Runnable action, String title) {
        this.title = title;
        this.iconRes = iconRes;
        this.action = action;
    }
}
