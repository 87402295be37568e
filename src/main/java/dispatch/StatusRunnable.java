/*
 * Runnable carrying an Mc target and an InMobiAdRequestStatus, both passed to Mc.a or Mc.b when it
 * runs.
 */
package dispatch;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.media.Mc;

public final class StatusRunnable implements Runnable {
    public final Mc target;
    public final InMobiAdRequestStatus status;
    public final int mode;

    public StatusRunnable(Mc target, InMobiAdRequestStatus status, int mode) {
        this.mode = mode;
        this.target = target;
        this.status = status;
    }

    @Override
    public final void run() {
        // Mode 0 selects Mc.a and every other value selects Mc.b, with status passed unchanged.
        switch (mode) {
            case 0:
                Mc.a(target, status);
                break;
            default:
                Mc.b(target, status);
                break;
        }
    }
}
