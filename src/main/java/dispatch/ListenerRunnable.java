/*
 * Runnable that calls one of three no-argument static X5 methods on its stored target.
 */
package dispatch;

import com.inmobi.media.X5;

public final class ListenerRunnable implements Runnable {
    public final X5 target;
    public final int mode;

    public ListenerRunnable(X5 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mode 0 calls X5.a, mode 1 calls X5.b and every other value calls X5.c.
        switch (mode) {
            case 0:
                X5.a(target);
                break;
            case 1:
                X5.b(target);
                break;
            default:
                X5.c(target);
                break;
        }
    }
}
