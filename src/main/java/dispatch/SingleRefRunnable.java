/*
 * Runnable that calls one of two static L8 methods on its stored target, chosen by mode.
 */
package dispatch;

import com.inmobi.media.L8;

public final class SingleRefRunnable implements Runnable {
    public final L8 target;
    public final int mode;

    public SingleRefRunnable(L8 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mode 0 calls L8.b, and any other value calls L8.a.
        switch (mode) {
            case 0:
                L8.b(target);
                break;
            default:
                L8.a(target);
                break;
        }
    }
}
