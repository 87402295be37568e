/*
 * Runnable that holds a Q0 target and a WeakReference and passes both to O0.b or O0.a when run.
 */
package dispatch;

import com.inmobi.media.O0;
import com.inmobi.media.Q0;

import java.lang.ref.WeakReference;

public final class WeakRefHandler implements Runnable {
    public final Q0 target;
    public final WeakReference ref;
    public final int mode;

    public WeakRefHandler(Q0 target, WeakReference ref, int mode) {
        this.mode = mode;
        this.target = target;
        this.ref = ref;
    }

    @Override
    public final void run() {
        // Mode 0 calls O0.b and any other value calls O0.a. The reference is passed as stored and
        // is not dereferenced here.
        switch (mode) {
            case 0:
                O0.b(target, ref);
                break;
            default:
                O0.a(target, ref);
                break;
        }
    }
}
