/*
 * Runnable that calls one of three no-argument static Mc methods on its stored target, chosen by
 * mode.
 */
package dispatch;

import com.inmobi.media.Mc;

public final class ModeRunnable implements Runnable {
    public final Mc target;
    public final int mode;

    public ModeRunnable(Mc target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mode 0 maps to Mc.b, mode 1 to Mc.a and any other value to Mc.c.
        switch (mode) {
            case 0:
                Mc.b(target);
                break;
            case 1:
                Mc.a(target);
                break;
            default:
                Mc.c(target);
                break;
        }
    }
}
