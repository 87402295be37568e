/*
 * Runnable that holds a string, a boolean, an f5_2 and an X1. When run, it forwards all four in
 * that order to static u2_2.a for mode 0, or to u2_2.b for any other mode fixed at construction.
 */
package dispatch;

import com.inmobi.media.X1;
import com.inmobi.media.f5_2;
import com.inmobi.media.u2_2;

public final class ConfigTaskRunnable implements Runnable {
    public final int mode;

    public final String text;
    public final boolean flag;
    public final f5_2 adFormat;
    public final X1 listener;

    public ConfigTaskRunnable(String str, boolean flag, f5_2 adf, X1 cb, int mode) {
        this.mode = mode;
        text = str;
        this.flag = flag;
        adFormat = adf;
        listener = cb;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> u2_2.a(text, flag, adFormat, listener);
            default -> u2_2.b(text, flag, adFormat, listener);
        }
    }
}
