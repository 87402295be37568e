/*
 * Runs one of ten kinds of deferred work, chosen by kind, on whatever thread or executor it is
 * posted to. target and argument hold that kind's two inputs and are cast only inside run, so a
 * wrong pairing fails with ClassCastException only when the task runs. The kinds cover future
 * callbacks, a version lookup handed back to the main thread, signal collection, an activity
 * callback, swipe settling and continuation dispatch. Kind 7 reads the continuation from argument
 * and kind 8 from target. Another kind drains a scheduler's queue in batches and advances target
 * to the next queued task before rescheduling itself.
 */
package app.work;

import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import com.amazon.device.ads.x0;
import com.bumptech.glide.d_2;
import com.google.android.gms.internal.atv_ads_framework.zzaa;
import com.google.android.gms.internal.atv_ads_framework.zzad;
import com.google.android.gms.internal.atv_ads_framework.zzf;
import com.google.android.gms.internal.atv_ads_framework.zzx;
import com.google.android.gms.internal.atv_ads_framework.zzz;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.material.behavior.SwipeDismissBehavior;

import java.util.HashMap;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutionException;

import org.json.JSONObject;

import app.context.GlobalState;
import app.core.host.ComponentHost;
import app.coroutines.BuildersKt;
import app.coroutines.CancellableContinuationImpl;
import app.coroutines.Result;
import app.dispatch.Scheduler;
import app.errors.ErrorCode;
import app.errors.ErrorReporter;
import app.events.DispatchEvent;
import app.executor.ExecutorConfig;
import app.futures.FutureMarker;
import app.invoke.Executor;
import app.invoke.Invoker;
import app.invoke.Request;
import app.lang.Unit;
import app.lifecycle.ActivityCallback;
import app.logging.Logger;
import app.scheduling.SchedulerTask;
import app.signals.SignalsListener;
import app.tasks.ResolveTask;
import app.tasks.ServiceHolder;
import app.text.ValueNode;
import app.threading.MainThread;
import app.util.HashKt;
import app.version.VersionResult;

public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object argument;
    public Object target;

    public DispatchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    /**
     * Note the swap: the target parameter is stored in argument and the argument parameter in
     * target; the boolean is not used.
     */
    public DispatchTask(Object target, boolean ignored, Object argument, int kind) {
        this.kind = kind;
        this.argument = target;
        this.target = argument;
    }

    /**
     * Always kind 6, with the behavior in argument and the view in target.
     */
    public DispatchTask(SwipeDismissBehavior behavior, View view, boolean ignored) {
        this.kind = 6;
        this.argument = behavior;
        this.target = view;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        if (kind != 0) {
            if (kind != 1) {
                if (kind != 2) {
                    if (kind != 3) {
                        if (kind != 4) {
                            if (kind != 5) {
                                if (kind != 6) {
                                    if (kind != 7) {
                                        if (kind != 8) {
                                            if (kind != 9) {
                                                // Every kind outside 0 to 9 lands here; target must
                                                // be both an Executor and an Invoker, and the
                                                // request is invoked with Unit.INSTANCE.
                                                Executor executor = (Executor) target;
                                                Unit unit = Unit.INSTANCE;
                                                ((Invoker) executor).invoke((Request) argument, unit);
                                                return;
                                            }
                                            // Runs up to 16 queued tasks in a row, then hands the rest back to the scheduler
                                            int burst = 0;
                                            SchedulerTask task;
                                            do {
                                                // A throwable from one task is passed to
                                                // BuildersKt.reportUncaught and does not stop the
                                                // loop.
                                                try {
                                                    ((Runnable) target).run();
                                                } catch (Throwable e) {
                                                    BuildersKt.reportUncaught(GlobalState.dispatcher, e);
                                                }
                                                task = (SchedulerTask) argument;
                                                Runnable nextTask = task.nextTask();
                                                if (nextTask == null) {
                                                    return;
                                                }
                                                // target now holds the next task, not yet run; if
                                                // the batch limit is hit, the rescheduled task
                                                // starts with it.
                                                target = nextTask;
                                                burst++;
                                            } while (burst < 16);
                                            // With 20 queued tasks, this pass runs 16 and
                                            // reschedules itself. The next pass runs the last 4
                                            // and returns when nextTask gives null.
                                            Scheduler scheduler = task.scheduler;
                                            scheduler.schedule(task, this);
                                            return;
                                        }
                                        ((CancellableContinuationImpl) target).dispatch((DispatchEvent)(Object) argument);
                                        return;
                                    }
                                    ((CancellableContinuationImpl) argument).dispatch((Result)(Object) target);
                                    return;
                                }
                                // Kind 6 re-posts this same task on the view's next animation
                                // frame for as long as helper.h() returns true. A null helper or a
                                // false result ends the chain.
                                SwipeDismissBehavior behavior = (SwipeDismissBehavior) argument;
                                ViewDragHelper helper = behavior.b;
                                if (helper != null && helper.h()) {
                                    View view = (View) target;
                                    WeakHashMap weakHashMap = ViewCompat.a;
                                    view.postOnAnimation(this);
                                    return;
                                }
                                return;
                            }
                            // Kind 5: a non-empty id-to-token map is sent as one JSON object
                            // string. With an empty map, a null message in second still counts as
                            // success, and a message reports failure.
                            ComponentHost componentHost = (ComponentHost) argument;
                            HashMap idToTokenMap = (HashMap) componentHost.first;
                            if (idToTokenMap.size() > 0) {
                                String json = new JSONObject(idToTokenMap).toString();
                                ((SignalsListener) target).onSignalsCollected(json);
                                return;
                            }
                            String errorMessage = (String) componentHost.second;
                            if (errorMessage == null) {
                                ((SignalsListener) target).onSignalsCollected("");
                                return;
                            }
                            ((SignalsListener) target).onSignalsCollectionFailed(errorMessage);
                            return;
                        }
                        // Kind 4: with detectNetwork set, any network call on this thread kills
                        // the process. The policy stays on the thread after the task ends.
                        ExecutorConfig config = (ExecutorConfig) argument;
                        if (config.detectNetwork) {
                            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectNetwork().penaltyDeath().build();
                            StrictMode.setThreadPolicy(policy);
                        }
                        try {
                            ((Runnable) target).run();
                            return;
                        }  catch (Throwable caught) {
                            config.name.getClass();
                            // A throwable from the task is logged only when GlideExecutor logging
                            // at ERROR level is enabled, and is swallowed otherwise, so it never
                            // reaches the thread's uncaught handler.
                            boolean isLoggable = Log.isLoggable("GlideExecutor", 6);
                            if (isLoggable) {
                                Log.e("GlideExecutor", "Request threw uncaught throwable", caught);
                                return;
                            }
                        }
                        return;
                    }
                    ((ActivityCallback) argument).delegate.handle((Activity) target);
                    return;
                }
                // Kind 2 completes the source with the collected value. A RuntimeException is
                // first recorded as a SIGNAL_COLLECTION_ERROR_RUNTIME_EXCEPTION event for this
                // context, then set as the failure.
                TaskCompletionSource completionSource = (TaskCompletionSource) target;
                Context context = (Context) argument;
                try {
                    completionSource.setResult(zzad.zzc(context));
                } catch (RuntimeException e) {
                    zzf signalReporter = zzf.zza(context);
                    zzz errorBuilder = zzaa.zza();
                    errorBuilder.zzb(zzx.SIGNAL_COLLECTION_ERROR_RUNTIME_EXCEPTION);
                    signalReporter.zzc((zzaa) errorBuilder.zzi());
                    completionSource.setException(e);
                }
                return;
            }
            // Kind 1: holder.result is set before the ResolveTask is posted, so the task sees the
            // outcome when it runs on the main thread. An unavailable service or any failure
            // reading or parsing the version gives a failed VersionResult.
            ServiceHolder holder = (ServiceHolder) argument;
            VersionResult result;
            if (holder.isAvailable()) {
                try {
                    String serviceVersion = holder.client.version();
                    JSONObject json = new JSONObject(serviceVersion);
                    result = d_2.a(json);
                } catch (Exception e) {
                    // A failure is both reported under ONE_DT_GENERAL_ERROR and logged as a
                    // warning with the exception text.
                    String errorMessage = "%s: resolveIgniteServiceVersion : unable to resolve version : %s";
                    Object[] errorArgs = new Object[]{"IgniteAuthenticationComponent", e.toString()};
                    ErrorReporter.report(ErrorCode.ONE_DT_GENERAL_ERROR, e);
                    Logger.warn(errorMessage, errorArgs);
                    result = new VersionResult(false, "");
                }
            } else {
                result = new VersionResult(false, "");
            }
            holder.result = result;
            ResolveTask task = (ResolveTask) target;
            MainThread.handler.post(task);
            return;
        }
        // Kind 0: target is the future and argument the callback, which gets exactly one of
        // onFailure or onSuccess unless onSuccess itself throws.
        ListenableFuture future = (ListenableFuture) target;
        ResultCallback callback = (ResultCallback) argument;
        boolean isMarker = future instanceof FutureMarker;
        Object result;
        // A FutureMarker that is an AdEventSender already holding a Failure reports that cause at
        // once, without waiting on the future.
        if (isMarker) {
            AbstractFuture abstractFuture = (AbstractFuture) ((FutureMarker) future);
            abstractFuture.getClass();
            Throwable cause = null;
            Object value = abstractFuture.value;
            if (abstractFuture instanceof AdEventSender && (value instanceof Failure)) {
                Failure individualFailures = (Failure)(Object) value;
                cause = individualFailures.cause;
            }
            if (cause != null) {
                callback.onFailure(cause);
                return;
            }
        }
        // Otherwise waits for the result. An ExecutionException is unwrapped so the callback sees
        // the task's own exception; any other throwable is passed on as is.
        try {
            result = HashKt.await(future);
        } catch (ExecutionException completionCause) {
            callback.onFailure(completionCause.getCause());
            return;
        } catch (Throwable completionCause) {
            callback.onFailure(completionCause);
            return;
        }
        // onSuccess runs outside the try, so an exception it throws leaves run instead of reaching
        // onFailure.
        callback.onSuccess(result);
    }

    @Override
    public final String toString() {
        // Only kind 0 has a custom form: a ValueNode holding the callback is linked after
        // dataHolder.e, e moves to it, and the x0 string is returned. Every other kind uses
        // Object.toString.
        switch (this.kind) {
            case 0:
                String className = getClass().getSimpleName();
                x0 dataHolder = new x0(className);
                Object value = this.argument;
                ValueNode valueHolder = new ValueNode(5);
                ((ValueNode) dataHolder.e).next = valueHolder;
                dataHolder.e = valueHolder;
                valueHolder.value = (ResultCallback)(Object) value;
                return dataHolder.toString();
        }
        return super.toString();
    }
}
