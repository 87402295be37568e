/*
 * Runnable that runs one of three static methods on a stored Q0 target, two in J0 and one in Q0
 * itself.
 */
package dispatch;

import com.inmobi.media.J0;
import com.inmobi.media.Q0;

public final class ReferenceRunnable implements Runnable {
    public final Q0 target;
    public final int mode;

    public ReferenceRunnable(Q0 target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mode 0 calls J0.a, mode 1 calls J0.b and any other value calls Q0.d.
        switch (mode) {
            case 0:
                J0.a(target);
                break;
            case 1:
                J0.b(target);
                break;
            default:
                Q0.d(target);
                break;
        }
    }
}
