/*
 * Runnable pairing an X5 target with one string and passing both to X5.a or X5.b when run.
 */
package dispatch;

import com.inmobi.media.X5;

public final class StringArgRunnable implements Runnable {
    public final X5 target;
    public final String arg;
    public final int mode;

    public StringArgRunnable(X5 target, String arg, int mode) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Mode 0 calls X5.a, and any other mode calls X5.b.
        switch (mode) {
            case 0:
                X5.a(target, arg);
                break;
            default:
                X5.b(target, arg);
                break;
        }
    }
}
