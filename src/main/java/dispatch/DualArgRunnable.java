/*
 * Runnable that forwards a captured Q0 and Ya to static Q0.b when mode is 0 and otherwise to Q0.c.
 * The mode cannot change after construction.
 */
package dispatch;

import com.inmobi.media.Q0;
import com.inmobi.media.Ya;

/**
 * 두 개의 매개변수를 받는 핸들러
 */
public final class DualArgRunnable implements Runnable {
    public final int mode;

    public final Q0 target;
    public final Ya value;

    public DualArgRunnable(Q0 cls, Ya obj, int mode) {
        this.mode = mode;
        target = cls;
        value = obj;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> Q0.b(target, value);
            default -> Q0.c(target, value);
        }
    }
}
