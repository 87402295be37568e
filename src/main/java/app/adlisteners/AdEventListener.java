/*
 * Shares one final data field across unrelated roles, so the constructor used decides what data
 * holds and each method casts it to the type it needs. Calling a method on an instance built with
 * a different constructor throws ClassCastException. In the ad role, each callback first forwards
 * to the delegate from getAdListener. For impression, load, fail and click it also builds a jb.y_2
 * event for getEventKey and stamps a time on the k_2 model in event.c. It then posts the event
 * through s0.a_2.a.
 */
package app.adlisteners;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import bb.o_2;
import bb.p_2;

import com.amazon.device.ads.DTBAdListener;
import com.amazon.device.ads.d0;

import d1.i;

import g1.b0_2;
import g1.q_2;
import g1.r_2;
import g1.y_2;

import java.util.ArrayDeque;
import java.util.ArrayList;

import la.h;

import metrics.j;
import metrics.k_2;

import model.types.w_2;

public abstract class AdEventListener implements p_2, r_2, la.a_2, DTBAdListener, tb.d_2 {
    /**
     * Set once by a constructor: an ArrayDeque, an ArrayList, an h, a w_2 or any object passed in.
     */
    public final Object data;

    @Override
    public void onImpressionFired(View view) {
        // The time is read before the delegate runs, so the stamp marks when the callback arrived
        // and not when the delegate finished.
        long currentTimeMillis = System.currentTimeMillis();
        DTBAdListener listener = this.getAdListener();
        // A missing delegate only skips forwarding; the metric is still recorded.
        if (listener != null) {
            listener.onImpressionFired(view);
        }
        String eventKey = this.getEventKey();
        jb.y_2 event = new jb.y_2(24);
        event.v(this.getEventKey());
        com.ironsource.adapters.ironsource.a_2.p(1, "result");
        j impressionMetric = new j(1, 0L, 6);
        // The impression metric carries the start time, not the time of posting.
        impressionMetric.c = currentTimeMillis;
        k_2 perfModel = (k_2) event.c;
        perfModel.i = impressionMetric;
        // The event is posted under the same key it was built with.
        s0.a_2.a(eventKey, event);
    }

    @Override
    public void onAdClosed(View view) {
        DTBAdListener listener = this.getAdListener();
        if (listener != null) {
            listener.onAdClosed(view);
        }
    }

    @Override
    public void onAdOpen(View view) {
        DTBAdListener listener = this.getAdListener();
        if (listener != null) {
            listener.onAdOpen(view);
        }
    }

    @Override
    public void onAdFailed(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        DTBAdListener listener = this.getAdListener();
        if (listener != null) {
            listener.onAdFailed(view);
        }
        String eventKey = this.getEventKey();
        jb.y_2 event = new jb.y_2(24);
        event.v(this.getEventKey());
        com.ironsource.adapters.ironsource.a_2.p(2, "result");
        k_2 perfModel = (k_2) event.c;
        v0.h failMetric = perfModel.h;
        // Load and fail share the model's h slot, so an existing metric there is reused and
        // overwritten rather than replaced.
        if (failMetric == null) {
            failMetric = new v0.h(2);
        }
        perfModel.h = failMetric;
        // d is 2 here and 1 in onAdLoaded, which tells fail and load apart in the shared slot.
        failMetric.d = 2;
        failMetric.c = currentTimeMillis;
        s0.a_2.a(eventKey, event);
    }

    @Override
    public void onAdLeftApplication(View view) {
        DTBAdListener listener = this.getAdListener();
        if (listener != null) {
            listener.onAdLeftApplication(view);
        }
    }

    @Override
    public void onAdLoaded(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        DTBAdListener listener = this.getAdListener();
        if (listener != null) {
            listener.onAdLoaded(view);
        }
        String eventKey = this.getEventKey();
        jb.y_2 event = new jb.y_2(24);
        event.v(this.getEventKey());
        com.ironsource.adapters.ironsource.a_2.p(1, "result");
        k_2 perfModel = (k_2) event.c;
        v0.h loadMetric = perfModel.h;
        if (loadMetric == null) {
            loadMetric = new v0.h(1);
        }
        perfModel.h = loadMetric;
        // Marks the shared h slot as a load; onAdFailed writes 2 instead.
        loadMetric.d = 1;
        loadMetric.c = currentTimeMillis;
        s0.a_2.a(eventKey, event);
    }

    @Override
    public void onAdError(View view) {
        DTBAdListener listener = this.getAdListener();
        if (listener != null) {
            listener.onAdError(view);
        }
    }

    @Override
    public void onAdClicked(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        DTBAdListener listener = this.getAdListener();
        if (listener != null) {
            listener.onAdClicked(view);
        }
        // Clicks are posted only when the apsmetrics_extended_metrics setting is on; the delegate
        // is called either way.
        if (d0.e().g("apsmetrics_extended_metrics", false)) {
            String eventKey = this.getEventKey();
            jb.y_2 event = new jb.y_2(24);
            event.v(this.getEventKey());
            v0.g interactionMetric = new v0.g(currentTimeMillis);
            k_2 perfModel = (k_2) event.c;
            perfModel.j = interactionMetric;
            s0.a_2.a(eventKey, event);
        }
    }

    public abstract int getAdHeight();

    public abstract int getAdWidth();

    public abstract String getEventKey();

    public abstract DTBAdListener getAdListener();

    @Override
    public void C(nb.f descriptor) {

    }

    /**
     * Accepts any value, including null, with no check.
     */
    public AdEventListener(Object value) {
        data = value;
    }

    @Override
    public q_2 S(y_2 factory) {
        // Wraps data as a b0_2 and ignores the factory argument, so data must be a b0_2.
        return new g1.c_2((b0_2) data, 2);
    }

    @Override
    public void f0(Object object) {
        // Only strings are collected; any other object is dropped. data must be the ArrayList from
        // the int constructor with a kind other than 1.
        if (object instanceof String) {
            ArrayList<String> list = (ArrayList) data;
            list.add((String) object);
        }
    }

    @Override
    public void g0(ib.b_2 typeParameter, ib.f upperBound) {

    }

    @Override
    public h getAnnotations() {
        h annotations = (h) data;
        // data can be null only after the Object constructor. The helper always throws
        // IllegalStateException, so the throw null after it is never reached.
        if (annotations == null) {
            AdEventListener.throwNotNullException(1);
            throw null;
        }
        return annotations;
    }

    @Override
    public w_2 getType() {
        w_2 type = (w_2) data;
        if (type == null) {
            AdEventListener.throwNotNullTypeException(1);
            throw null;
        }
        return type;
    }

    @Override
    public void j() {
        ArrayList<String> units = (ArrayList) data;
        // Turns the collected strings into an array for setAdUnits. An empty list gives an empty
        // array.
        setAdUnits((String[]) units.toArray(new String[0]));
    }

    @Override
    public o_2 l(ib.b_2 typeParameter) {
        // Every type parameter gets null.
        return null;
    }

    public abstract void setAdUnit(String adUnit);

    public abstract void setAdUnits(String[] adUnits);

    /**
     * Always throws. n == 1 gives an IllegalStateException about getAnnotations returning null.
     * Any other n gives an IllegalArgumentException about a null annotations argument to the
     * constructor.
     */
    public static void throwNotNullException(int n) {
        String exceptionMessage = String.format(
                (n == 1) ?
                        "@NotNull method %s.%s must not return null" : "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                ((n == 1) ?
                        ("kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl") : "annotations"),
                ((n == 1) ?
                        "getAnnotations" : "kotlin/reflect/jvm/internal/impl/descriptors/annotations/AnnotatedImpl"
                        ),
                ((n == 1) ?
                        null : "<init>"));
        throw (n == 1) ? new IllegalStateException(exceptionMessage) : new IllegalArgumentException(exceptionMessage);
    }

    public AdEventListener(int kind) {
        // Kind 1 makes a deque with capacity 20 for enqueue. Any other kind makes a list for f0
        // and j.
        switch (kind) {
            case 1:
                data = new ArrayDeque<>(20);
                break;
            default:
                data = new ArrayList<>();
        }
    }

    public AdEventListener(h annotations) {
        // A null argument is rejected with IllegalArgumentException before data is set.
        if (annotations == null) {
            AdEventListener.throwNotNullException(0);
            throw null;
        }
        data = annotations;
    }

    public AdEventListener(w_2 type) {
        if (type == null) {
            AdEventListener.throwNotNullTypeException(0);
            throw null;
        }
        data = type;
    }

    public abstract void drawBackground(Canvas canvas, Rect bounds, float fraction, boolean showStart, boolean showEnd);

    public abstract void drawPaint(Canvas canvas, Paint paint, int color, int alpha);

    public abstract void drawBorder(Canvas canvas, Paint paint, d5.n_2 indicator, int alpha);

    public abstract void drawContent(Canvas canvas, Paint paint, float start, float end, int color, int alpha, int gap);

    /**
     * Beyond 20 pooled items, the item is dropped without notice. data must be the deque from the
     * kind-1 constructor.
     */
    public void enqueue(i item) {
        ArrayDeque<i> pool = (ArrayDeque<i>) data;
        // Keep at most 20 pooled items
        if (pool.size() < 20) {
            pool.offer(item);
        }
    }

    /**
     * Always throws. n of 1 or 2 gives an IllegalStateException naming getType or getOriginal. Any
     * other n gives an IllegalArgumentException about a null receiverType argument.
     */
    public static void throwNotNullTypeException(int n) {
        String exceptionMessage = String.format(
                (n == 1 || n == 2) ?
                        "@NotNull method %s.%s must not return null" : "Argument for @NotNull parameter '%s' of %s.%s must not be null",
                ((n == 1 || n == 2) ?
                        ("kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue") : "receiverType"),
                ((n == 1) ?
                        "getType" : ((n == 2) ? "getOriginal" : "kotlin/reflect/jvm/internal/impl/resolve/scopes/receivers/AbstractReceiverValue")
                        ),
                ((n == 1 || n == 2) ?
                        null : "<init>"));
        throw (n == 1 || n == 2) ? new IllegalStateException(exceptionMessage) : new IllegalArgumentException(exceptionMessage);
    }
}
