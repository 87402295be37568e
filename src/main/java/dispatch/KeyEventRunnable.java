/*
 * Runnable that stores an n0_2 target, a KeyEvent.Callback, a long, a boolean and an La, then
 * calls the n0_2.a overload that matches the type the callback is cast to.
 */
package dispatch;

import android.app.Activity;
import android.view.KeyEvent;

import com.inmobi.media.La;
import com.inmobi.media.Ya;
import com.inmobi.media.n0_2;

public final class KeyEventRunnable implements Runnable {
    public final n0_2 target;
    public final KeyEvent.Callback callback;
    public final long arg;
    public final boolean flag;
    public final La arg3;
    public final int mode;

    public KeyEventRunnable(n0_2 target, KeyEvent.Callback callback, long arg, boolean flag, La arg3, int mode) {
        this.mode = mode;
        this.target = target;
        this.callback = callback;
        this.arg = arg;
        this.flag = flag;
        this.arg3 = arg3;
    }

    @Override
    public final void run() {
        // Mode 0 casts the callback to Activity and other modes cast it to Ya, which selects a
        // different n0_2.a overload, while the other four values pass through unchanged. A
        // callback of the wrong type throws ClassCastException only when run executes.
        switch (mode) {
            case 0: {
                boolean flag = this.flag;
                La arg3 = this.arg3;
                n0_2.a(target, (Activity) callback, this.arg, flag, arg3);
                break;
            }
            default: {
                Ya callback = (Ya) this.callback;
                long arg = this.arg;
                n0_2.a(target, callback, arg, this.flag, this.arg3);
                break;
            }
        }
    }
}
