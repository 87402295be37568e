/*
 * Runnable that calls one of two static Ca methods on its stored target, chosen by mode.
 */
package dispatch;

import com.inmobi.media.Ca;

public final class SingleTargetRunnable implements Runnable {
    public final Ca target;
    public final int mode;

    public SingleTargetRunnable(Ca target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        // Mode 0 calls Ca.b, and any other value calls Ca.a.
        switch (mode) {
            case 0:
                Ca.b(target);
                break;
            default:
                Ca.a(target);
                break;
        }
    }
}
