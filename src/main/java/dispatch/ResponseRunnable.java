/*
 * Runnable that pairs a PendingResult with a wa_2 value and, when run, passes both to a static
 * method in qa_2 or wa_2.
 */
package dispatch;

import async.PendingResult;

import com.inmobi.media.qa_2;
import com.inmobi.media.wa_2;

public final class ResponseRunnable implements Runnable {
    public final PendingResult target;
    public final wa_2 arg;
    public final int mode;

    public ResponseRunnable(PendingResult target, wa_2 arg, int mode) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    @Override
    public final void run() {
        // Mode 0 calls qa_2.a, mode 1 calls wa_2.a and every other value calls wa_2.b, with the
        // same argument order in all three.
        switch (mode) {
            case 0:
                qa_2.a(target, arg);
                break;
            case 1:
                wa_2.a(target, arg);
                break;
            default:
                wa_2.b(target, arg);
                break;
        }
    }
}
