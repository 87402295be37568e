/*
 * Runnable that captures an S5 and an AdMetaInfo and, when run, passes both to static S5.y for
 * mode 0 or to S5.B for any other mode.
 */
package dispatch;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.S5;

public final class ArgInfoRunnable implements Runnable {
    public final int mode;

    public final S5 target;
    public final AdMetaInfo info;

    public ArgInfoRunnable(S5 cls, AdMetaInfo obj, int mode) {
        this.mode = mode;
        target = cls;
        info = obj;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0 -> S5.y(target, info);
            default -> S5.B(target, info);
        }
    }
}
