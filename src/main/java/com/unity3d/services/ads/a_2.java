package com.unity3d.services.ads;

import app.stopwatch.ui.AlarmSettingsFragment;

/**
 * Ends the 3-second preview of the default alarm sound in the alarm settings.
 */
public final class a_2 implements Runnable {
    public final AlarmSettingsFragment fragment;
    public final int kind;

    public a_2(AlarmSettingsFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // The screen may be gone, and its player released, before the preview ends.
        if (fragment.player == null) return;
        fragment.player.stop();
        fragment.player.reset();
    }
}
