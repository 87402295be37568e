/*
 * Tracks the most recently created or resumed activity through lifecycle callbacks and holds it
 * only weakly. It also tells an optional listener c about resumes and destroys. a(Context) can
 * seed the tracked activity from any context by unwrapping it.
 */
package com.amazon.device.ads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public final class a_2 implements Application.ActivityLifecycleCallbacks {
    public static a_2 d;
    /**
     * Weak so tracking never keeps a finished activity alive; get() may return null once the
     * activity is collected.
     */
    public WeakReference b;
    public l_2 c;

    // Unwraps context wrappers until an Activity is found and remembers it.
    public final void a(Context context) {
        // A context that is not a wrapper ends the search with b unchanged. Each wrapper level
        // recurses into its base, so a themed wrapper around an activity takes one extra call.
        if (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                this.b = new WeakReference((Activity) context);
            } else {
                a(((ContextWrapper) context).getBaseContext());
            }
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        this.b = new WeakReference(activity);
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        Activity trackedActivity;
        e_2 listener = this.c;
        if (listener != null) {
            listener.a();
            WeakReference weakReference = this.b;
            if (weakReference != null) {
                trackedActivity = (Activity) weakReference.get();
            } else {
                trackedActivity = null;
            }
            // Identity check: b is cleared only while it still points at the destroyed activity,
            // and only when a listener is set.
            if (trackedActivity == activity) {
                this.b = null;
            }
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // Set before the listener is told, so b already holds the resumed activity during
        // listener.b().
        this.b = new WeakReference(activity);
        e_2 listener = this.c;
        if (listener != null) {
            listener.b();
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }
}
