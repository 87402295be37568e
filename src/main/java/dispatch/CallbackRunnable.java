/*
 * Runnable that calls one of three no-argument static Ya methods on its stored target, chosen by
 * mode.
 */
package dispatch;

import com.inmobi.media.Ya;

public final class CallbackRunnable implements Runnable {
    public final Ya target;
    public final int mode;

    public CallbackRunnable(Ya target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mode 0 calls Ya.c, mode 1 calls Ya.a, and any other value, such as 2 or -1, calls Ya.b.
        switch (mode) {
            case 0:
                Ya.c(target);
                break;
            case 1:
                Ya.a(target);
                break;
            default:
                Ya.b(target);
                break;
        }
    }
}
