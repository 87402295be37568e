/*
 * Runnable holding a C1 target and an AdMetaInfo, which it hands on to a static C1 method picked
 * by mode at run time.
 */
package dispatch;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.C1;

public final class AdInfoRunnable implements Runnable {
    public final C1 target;
    public final AdMetaInfo info;
    public final int mode;

    public AdInfoRunnable(C1 target, AdMetaInfo info, int mode) {
        this.mode = mode;
        this.target = target;
        this.info = info;
    }

    @Override
    public final void run() {
        // Only mode 0 reaches C1.b; mode 1 or any other int, such as 7, reaches C1.a.
        switch (mode) {
            case 0:
                C1.b(target, info);
                break;
            default:
                C1.a(target, info);
                break;
        }
    }
}
