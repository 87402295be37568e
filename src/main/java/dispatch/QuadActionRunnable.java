/*
 * Runnable over a single Q5. Mode 0 calls Q5.b, 1 calls Q5.e, 2 calls Q5.c, and any other value,
 * negatives included, calls Q5.d.
 */
package dispatch;

import com.inmobi.media.Q5;

public final class QuadActionRunnable implements Runnable {
    public final int mode;

    public final Q5 target;

    public QuadActionRunnable(Q5 cls, int mode) {
        this.mode = mode;
        target = cls;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> Q5.b(target);
            case 1 -> Q5.e(target);
            case 2 -> Q5.c(target);
            default -> Q5.d(target);
        }
    }
}
