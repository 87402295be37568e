/*
 * Runnable that passes its stored WeakReference to a static d8 method chosen by mode, keeping no
 * other state.
 */
package dispatch;

import com.inmobi.media.d8;

import java.lang.ref.WeakReference;

public final class WeakRefRunnable implements Runnable {
    public final WeakReference ref;
    public final int mode;

    public WeakRefRunnable(WeakReference ref, int mode) {
        this.mode = mode;
        this.ref = ref;
    }

    @Override
    public final void run() {
        // Mode 0 calls d8.b, and any other value calls d8.a.
        switch (mode) {
            case 0:
                d8.b(ref);
                break;
            default:
                d8.a(ref);
                break;
        }
    }
}
