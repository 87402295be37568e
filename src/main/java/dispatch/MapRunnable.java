/*
 * Runnable pairing an Mc target with a raw Map, which is passed as-is to Mc.a or Mc.b when run.
 */
package dispatch;

import com.inmobi.media.Mc;

import java.util.Map;

public final class MapRunnable implements Runnable {
    public final Mc target;
    public final Map map;
    public final int mode;

    public MapRunnable(Mc target, Map map, int mode) {
        this.mode = mode;
        this.target = target;
        this.map = map;
    }

    @Override
    public final void run() {
        // Mode 0 goes to Mc.a, and any other mode, such as 1, goes to Mc.b.
        switch (mode) {
            case 0:
                Mc.a(target, map);
                break;
            default:
                Mc.b(target, map);
                break;
        }
    }
}
