/*
 * Runnable that passes a captured v8 and AdMetaInfo to static v8.B when mode is 0, or to v8.x for
 * every other mode value.
 */
package dispatch;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.v8;

public final class InfoActionRunnable implements Runnable {
    public final int mode;

    public final v8 target;
    public final AdMetaInfo extra;

    public InfoActionRunnable(v8 cls, AdMetaInfo obj, int mode) {
        this.mode = mode;
        target = cls;
        extra = obj;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> v8.B(target, extra);
            default -> v8.x(target, extra);
        }
    }
}
