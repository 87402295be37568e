/*
 * Runnable over a captured t7_2. Mode 0 calls t7_2.a, 1 calls t7_2.d, and any other value calls
 * t7_2.b.
 */
package dispatch;

import com.inmobi.media.t7_2;

public final class TripleActionRunnable implements Runnable {
    public final int mode;

    public final t7_2 target;

    public TripleActionRunnable(t7_2 cls, int mode) {
        this.mode = mode;
        target = cls;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> t7_2.a(target);
            case 1 -> t7_2.d(target);
            default -> t7_2.b(target);
        }
    }
}
