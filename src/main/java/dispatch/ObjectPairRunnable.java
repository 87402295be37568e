/*
 * Runnable that holds two untyped values and, when run, casts them to the types its mode requires
 * and forwards them to one of thirty static methods spread over many SDK classes. The mode is the
 * only link between what each slot holds and the type expected of it, so callers must choose the
 * mode and the objects together. A mismatch is not caught at construction and shows up as
 * ClassCastException inside run. Some modes reverse the usual order and pass arg ahead of target.
 */
package dispatch;

import android.app.ApplicationExitInfo;
import android.content.Context;
import android.view.WindowInsets;

import async.PendingResult;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.media.B1;
import com.inmobi.media.C8;
import com.inmobi.media.E0;
import com.inmobi.media.Ic;
import com.inmobi.media.Mc;
import com.inmobi.media.N3;
import com.inmobi.media.Q0;
import com.inmobi.media.Q5;
import com.inmobi.media.Q7;
import com.inmobi.media.Ya;
import com.inmobi.media.b2_2;
import com.inmobi.media.b6_2;
import com.inmobi.media.d2_2;
import com.inmobi.media.d9_2;
import com.inmobi.media.f5_2;
import com.inmobi.media.g6_2;
import com.inmobi.media.h1_2;
import com.inmobi.media.h6_2;
import com.inmobi.media.h7;
import com.inmobi.media.i2;
import com.inmobi.media.k_2;
import com.inmobi.media.l6_2;
import com.inmobi.media.pa_2;
import com.inmobi.media.pb_2;
import com.inmobi.media.q8;
import com.inmobi.media.qa_2;
import com.inmobi.media.qb_2;
import com.inmobi.media.r1_2;
import com.inmobi.media.rc_2;
import com.inmobi.media.t8_2;
import com.inmobi.media.u2_2;
import com.inmobi.sdk.InMobiSdk;
import com.inmobi.sdk.SdkInitializationListener;
import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.uxcam.internals.gc;
import com.uxcam.screenshot.helper.ScreenShotHelperImpl;
import com.uxcam.screenshot.helper.ScreenshotHelper;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public final class ObjectPairRunnable implements Runnable {
    public final Object target;
    public final Object arg;
    public final int mode;

    /**
     * General constructor that takes mode first, then target and arg, whose required types depend
     * on mode as listed in run.
     */
    public ObjectPairRunnable(int mode, Object target, Object arg) {
        this.mode = mode;
        this.target = target;
        this.arg = arg;
    }

    /**
     * Fixes mode at 13, so the compiler checks that target is a Q7 here. arg stays untyped and is
     * later passed to Q7.a ahead of target.
     */
    public ObjectPairRunnable(Object arg, Q7 target) {
        this.mode = 13;
        this.arg = arg;
        this.target = target;
    }

    @Override
    public final void run() {
        // Modes 1 to 5 all call an Mc.a overload. The cast on arg (String, B1, byte[], AdMetaInfo
        // or rc_2) is what selects the overload, so changing a cast changes which method runs.
        switch (mode) {
            case 0:
                Ic.a((Ic) target, arg);
                break;
            case 1:
                Mc.a((Mc) target, (String) arg);
                break;
            case 2:
                Mc.a((Mc) target, (B1) arg);
                break;
            case 3:
                Mc.a((Mc) target, (byte[]) arg);
                break;
            case 4:
                Mc.a((Mc) target, (AdMetaInfo) arg);
                break;
            case 5:
                Mc.a((Mc) target, (rc_2) arg);
                break;
            case 6: {
                Context context = (Context) arg;
                N3.a((LinkedHashMap) target, context);
                break;
            }
            // Modes 6 to 8 differ only in target type (LinkedHashMap, WindowInsets or Integer),
            // with arg as a Context each time; mode 7 calls N3.b, while 6 and 8 call N3.a
            // overloads.
            case 7:
                N3.b((WindowInsets) target, (Context) arg);
                break;
            case 8:
                N3.a((Integer) target, (Context) arg);
                break;
            case 9:
                Q0.a((Q0) target, (rc_2) arg);
                break;
            case 10:
                Q0.a((Q0) target, (JSONObject) arg);
                break;
            // Modes 11 and 19 reverse the order: target must be the Context, and arg the Q0 or
            // h1_2 instance.
            case 11:
                Q0.a((Context) target, (Q0) arg);
                break;
            case 12:
                Q5.a((Q5) target, (E0) arg);
                break;
            case 13:
                Q7.a(arg, (Q7) target);
                break;
            case 14:
                Ya.a((Ya) target, (String) arg);
                break;
            case 15:
                com.inmobi.media.a1_2.a((com.inmobi.media.a1_2) target, (ApplicationExitInfo) arg);
                break;
            case 16:
                b6_2.a((b6_2) target, (C8) arg);
                break;
            // Mode 17 casts target to q8 and arg to t8_2 but calls the static d9_2.a, so neither
            // slot holds a d9_2. Modes 20, 23 and 25 likewise call a class other than those of the
            // values they cast.
            case 17:
                d9_2.a((q8) target, (t8_2) arg);
                break;
            case 18:
                g6_2.a((g6_2) target, (d2_2) arg);
                break;
            case 19:
                h1_2.a((Context) target, (h1_2) arg);
                break;
            case 20:
                h7.a((b2_2) target, (h7) arg);
                break;
            case 21:
                l6_2.a((LinkedHashMap) target, (h6_2) arg);
                break;
            case 22:
                pb_2.a((pb_2) target, (qb_2) arg);
                break;
            case 23:
                qa_2.a((PendingResult) target, (pa_2) arg);
                break;
            case 24:
                r1_2.b((k_2) target, (String) arg);
                break;
            case 25:
                u2_2.a((i2) target, (f5_2) arg);
                break;
            // Mode 26 passes an SdkInitializationListener and a String to InMobiSdk.c.
            case 26:
                InMobiSdk.c((SdkInitializationListener) target, (String) arg);
                break;
            case 27:
                gc.a((gc) target, (ScreenshotHelper) arg);
                break;
            case 28:
                ScreenShotHelperImpl.a((ScreenShotHelperImpl) target, (String) arg);
                break;
            // Every mode outside 0 to 28, such as 29 or -1, falls here and needs a
            // LevelPlayNativeAd target and an IronSourceError arg.
            default:
                LevelPlayNativeAd.e((LevelPlayNativeAd) target, (IronSourceError) arg);
                break;
        }
    }
}
