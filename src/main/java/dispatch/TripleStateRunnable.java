/*
 * Runnable over a captured S5. Mode 0 calls S5.x, 1 calls S5.A, and any other value calls S5.z.
 */
package dispatch;

import com.inmobi.media.S5;

public final class TripleStateRunnable implements Runnable {
    public final int mode;

    public final S5 target;

    public TripleStateRunnable(S5 cls, int mode) {
        this.mode = mode;
        target = cls;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> S5.x(target);
            case 1 -> S5.A(target);
            default -> S5.z(target);
        }
    }
}
