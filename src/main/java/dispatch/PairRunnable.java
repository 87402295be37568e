/*
 * Runnable holding an f5_2 target and a Ka value, both passed to a static s_2 method selected by
 * mode.
 */
package dispatch;

import com.inmobi.media.Ka;
import com.inmobi.media.f5_2;
import com.inmobi.media.s_2;

public final class PairRunnable implements Runnable {
    public final f5_2 target;
    public final Ka arg;
    public final int mode;

    public PairRunnable(f5_2 target, Ka arg, int mode) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Mode 0 calls s_2.b and any other value calls s_2.d, with the same two arguments in the
        // same order.
        switch (mode) {
            case 0:
                s_2.b(target, arg);
                break;
            default:
                s_2.d(target, arg);
                break;
        }
    }
}
