package app.core.host;

import android.content.Context;

/**
 * A pair of values; kind says what they are. Kind 28 is a showcase tour's record: first is the
 * tour's id, second the Context whose preferences keep whether the tour ran.
 */
public final class ComponentHost {
    public final int kind;
    public final boolean flag;
    public Object first;
    public Object second;

    public ComponentHost(int kind, boolean flag) {
        this.kind = kind;
        this.flag = flag;
    }

    public final boolean hasFired() {
        return ((Context) second).getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE)
                .getBoolean("status_" + first, false);
    }

    public final void setFired() {
        ((Context) second).getSharedPreferences("material_showcaseview_prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("status_" + first, true).apply();
    }
}
