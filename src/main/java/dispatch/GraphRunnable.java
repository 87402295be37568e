/*
 * Runnable that, when run, invokes one of two static g6_2 methods on its stored target, picked by
 * mode.
 */
package dispatch;

import com.inmobi.media.g6_2;

public final class GraphRunnable implements Runnable {
    public final g6_2 target;
    public final int mode;

    public GraphRunnable(g6_2 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mode 0 runs g6_2.b, and any other mode runs g6_2.a.
        switch (mode) {
            case 0:
                g6_2.b(target);
                break;
            default:
                g6_2.a(target);
                break;
        }
    }
}
