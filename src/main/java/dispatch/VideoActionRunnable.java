/*
 * Runnable over a captured v8. Mode 0 calls v8.z, 1 calls v8.C, and any other value calls v8.y.
 */
package dispatch;

import com.inmobi.media.v8;

public final class VideoActionRunnable implements Runnable {
    public final int mode;

    public final v8 target;

    public VideoActionRunnable(v8 cls, int mode) {
        this.mode = mode;
        target = cls;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> v8.z(target);
            case 1 -> v8.C(target);
            default -> v8.y(target);
        }
    }
}
