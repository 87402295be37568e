package dispatch;

import android.os.PowerManager;

import com.bumptech.glide.c_2;
import com.google.android.gms.ads.MobileAds;
import com.braretia.stopwatch.timer.TimerService;
import com.braretia.stopwatch.util.MyApplication;

import notifications.TimerNotifier;
import support.AdsInitListener;

/**
 * The mode fixes the runtime type expected of target. A mismatch throws ClassCastException only
 * when run() executes, and any other mode does nothing.
 */
public final class ObjectDispatchRunnable implements Runnable {
    public final Object target;
    public final int mode;

    public ObjectDispatchRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        Object obj = target;
        switch (mode) {
            case 20: {
                int flags = TimerService.defaultFlags;
                TimerService service = (TimerService) obj;
                // getClass() throws NullPointerException for a null target before any side effect
                // runs.
                service.getClass();
                TimerNotifier.clearNotifications(service);
                // Release the held wake lock, if any
                PowerManager.WakeLock wakeLock = c_2.a;
                // Clearing the static field after release keeps a later run from releasing the
                // same lock a second time.
                if (wakeLock != null) {
                    wakeLock.release();
                    c_2.a = null;
                }
                break;
            }
            case 21: {
                int flags = MyApplication.NO_FLAGS;
                MyApplication application = (MyApplication) obj;
                // getClass() throws NullPointerException for a null application before
                // initialization starts.
                application.getClass();
                // Each run creates a new listener, so running this mode twice calls initialize
                // twice.
                MobileAds.initialize(application, new AdsInitListener());
                break;
            }
        }
    }
}
