/*
 * Runnable that calls one of five no-argument static K1 methods on its stored target, picked by
 * mode.
 */
package dispatch;

import com.inmobi.media.K1;

public final class TargetRunnable implements Runnable {
    public final K1 target;
    public final int mode;

    public TargetRunnable(K1 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // The mapping is not alphabetical: 0 calls K1.c, 1 calls K1.d, 2 calls K1.f, 3 calls K1.e
        // and any other value calls K1.g.
        switch (mode) {
            case 0:
                K1.c(target);
                break;
            case 1:
                K1.d(target);
                break;
            case 2:
                K1.f(target);
                break;
            case 3:
                K1.e(target);
                break;
            default:
                K1.g(target);
                break;
        }
    }
}
