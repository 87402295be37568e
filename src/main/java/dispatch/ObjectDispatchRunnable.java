package dispatch;

import android.net.Network;
import android.os.PowerManager;

import app.callbacks.CallbackDispatcher;

import com.bumptech.glide.c_2;
import com.chartboost.sdk.impl.pk;
import com.chartboost.sdk.impl.xj;
import com.chartboost.sdk.impl.zb_2;
import com.google.android.gms.ads.MobileAds;
import com.inmobi.media.A0;
import com.inmobi.media.d_2;
import com.inmobi.media.k_2;
import com.inmobi.media.m3_2;
import com.inmobi.media.r1_2;
import com.inmobi.media.v1_2;
import com.inmobi.media.w4_2;
import com.inmobi.media.xd;
import com.inmobi.media.yd;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.renlarix.sdk.omid.viewtree.ViewTreeInspector;
import com.braretia.stopwatch.timer.TimerService;
import com.braretia.stopwatch.util.MyApplication;
import com.uxcam.internals.da_2;
import com.uxcam.internals.dq;
import com.uxcam.internals.dv;
import com.uxcam.internals.fq;
import com.uxcam.internals.ga_2;
import com.uxcam.internals.ic_2;
import com.uxcam.screenshot.state.ScreenshotStateHolder;

import executors.TaskExecutor;

import java.util.concurrent.CountDownLatch;

import support.AdsInitListener;
import support.TimerNotifier;

import tasks.TaskHolder;

/**
 * The mode fixes the runtime type expected of target. A mismatch throws ClassCastException only
 * when run() executes, and any mode above 22 or below 0 reaches the default route.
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
            case 0:
                com.inmobi.media.e0_2.b((d_2) obj);
                break;
            case 1:
                m3_2.b((Network) obj);
                break;
            case 2:
                r1_2.b((String) obj);
                break;
            case 3:
                r1_2.b((k_2) obj);
                break;
            case 4:
                v1_2.a((v1_2) obj);
                break;
            case 5:
                w4_2.a((w4_2) obj);
                break;
            case 6:
                xd.a((yd) obj);
                break;
            case 7:
                com.inmobi.media.z0_2.a((A0) obj);
                break;
            case 8:
                dq.b((fq) obj);
                break;
            case 9:
                dv.a((dv) obj);
                break;
            case 10:
                ((da_2) obj).a();
                break;
            case 11:
                ga_2.a((CountDownLatch) obj);
                break;
            case 12:
                ic_2.a((ScreenshotStateHolder) obj);
                break;
            case 13:
                InMobiUnifiedIdService.a((InMobiUserDataModel) obj);
                break;
            case 14:
                InMobiUnifiedIdService.b((InMobiUnifiedIdInterface) obj);
                break;
            case 15:
                LevelPlayNativeAd.c((LevelPlayNativeAd) obj);
                break;
            case 16:
                com.chartboost.sdk.impl.d_2.a((com.chartboost.sdk.impl.d_2) obj);
                break;
            case 17:
                pk.i((pk) obj);
                break;
            case 18:
                xj.a((xj) obj);
                break;
            case 19:
                zb_2.a((zb_2) obj);
                break;
            case 20: {
                int flags = TimerService.defaultFlags;
                TimerService service = (TimerService) obj;
                // getClass() throws NullPointerException for a null target before any side effect
                // runs.
                service.getClass();
                TimerNotifier.cancel(service);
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
            case 22: {
                TaskHolder holder = (TaskHolder) obj;
                // getClass() throws NullPointerException for a null holder before anything is
                // scheduled.
                holder.getClass();
                // Wraps the holder in a mode 16 dispatcher and hands it to the holder's own
                // executor instead of calling it directly.
                CallbackDispatcher callback = new CallbackDispatcher(holder, 16);
                ((TaskExecutor) holder.executor).execute(callback);
                break;
            }
            default:
                ViewTreeInspector.a((ViewTreeInspector) obj);
                break;
        }
    }
}
