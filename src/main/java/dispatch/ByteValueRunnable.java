/*
 * Runnable carrying an untyped target and a byte, dispatched by mode to a static method that also
 * fixes what type target must be.
 */
package dispatch;

import com.inmobi.media.A0;
import com.inmobi.media.yc_2;

public final class ByteValueRunnable implements Runnable {
    public final Object target;
    public final byte value;
    public final int mode;

    public ByteValueRunnable(Object target, byte value, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
    }

    @Override
    public final void run() {
        // Mode 0 casts target to yc_2, and other modes cast it to A0 and call z0_2.a, so a
        // mismatched target throws ClassCastException when run executes, not at construction.
        switch (mode) {
            case 0:
                yc_2.a((yc_2) target, value);
                break;
            default:
                com.inmobi.media.z0_2.a((A0) target, value);
                break;
        }
    }
}
