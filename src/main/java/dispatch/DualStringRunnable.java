/*
 * Runnable that stores an X5 target and two strings and, when run, passes them in the same order
 * to one of four static X5 methods chosen by mode.
 */
package dispatch;

import com.inmobi.media.X5;

public final class DualStringRunnable implements Runnable {
    public final X5 target;
    public final String arg;
    public final String arg2;
    public final int mode;

    public DualStringRunnable(X5 target, String arg, String arg2, int mode) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
        this.arg2 = arg2;
    }

    @Override
    public final void run() {
        // Mode 0 calls X5.b, 1 calls X5.a, 2 calls X5.c and any other value calls X5.d; swapping
        // arg and arg2 at construction would swap them in every one of these calls.
        switch (mode) {
            case 0: {
                String arg = this.arg;
                String arg2 = this.arg2;
                X5.b(target, arg, arg2);
                break;
            }
            case 1: {
                String arg = this.arg;
                String arg2 = this.arg2;
                X5.a(target, arg, arg2);
                break;
            }
            case 2: {
                String arg = this.arg;
                String arg2 = this.arg2;
                X5.c(target, arg, arg2);
                break;
            }
            default: {
                String arg = this.arg;
                String arg2 = this.arg2;
                X5.d(target, arg, arg2);
                break;
            }
        }
    }
}
