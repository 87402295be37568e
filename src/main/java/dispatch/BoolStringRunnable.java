/*
 * Runnable that captures an X5 target with a boolean and a string and, when run, passes all three
 * to X5.b or X5.a depending on mode.
 */
package dispatch;

import com.inmobi.media.X5;

public final class BoolStringRunnable implements Runnable {
    public final X5 target;
    public final boolean flag;
    public final String arg;
    public final int mode;

    public BoolStringRunnable(X5 target, boolean flag, String arg, int mode) {
        this.mode = mode;
        this.target = target;
        this.flag = flag;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Mode 0 selects X5.b and every other mode selects X5.a. Both branches copy the fields
        // into locals first, which does not change the values passed.
        switch (mode) {
            case 0: {
                boolean flag = this.flag;
                String arg = this.arg;
                X5.b(target, flag, arg);
                break;
            }
            default: {
                boolean flag = this.flag;
                String arg = this.arg;
                X5.a(target, flag, arg);
                break;
            }
        }
    }
}
