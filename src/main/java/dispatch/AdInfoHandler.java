/*
 * Runnable that forwards a stored P1 target and AdMetaInfo to one of two static P1 methods, chosen
 * by mode when run executes.
 */
package dispatch;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.P1;

public final class AdInfoHandler implements Runnable {
    public final P1 target;
    public final AdMetaInfo info;
    public final int mode;

    public AdInfoHandler(P1 target, AdMetaInfo info, int mode) {
        this.mode = mode;
        this.target = target;
        this.info = info;
    }

    @Override
    public final void run() {
        // Mode 0 calls P1.z, and every other value, including negative ones, falls through to
        // P1.y.
        switch (mode) {
            case 0:
                P1.z(target, info);
                break;
            default:
                P1.y(target, info);
                break;
        }
    }
}
