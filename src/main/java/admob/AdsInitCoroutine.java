/*
 * Suspend lambda that starts Google Mobile Ads initialization with a context and an owner, then
 * returns Unit without suspending. invoke builds a fresh copy bound to the caller's continuation
 * through create and runs that copy's body. The body calls MobileAds.initialize with a completion
 * listener that wraps the owner. The two variants differ only in which listener variant they pass
 * on.
 */
package admob;

import android.content.Context;

import app.db.AmzppConfigDao;

import coroutines.restricted.SuspendLambda;

import com.bumptech.glide.d_2;
import com.google.android.gms.ads.MobileAds;

import core.Unit;

import coroutines.Continuation;

import intrinsics.CoroutineSingletons;

import scope.CoroutineScope;

import functions.Function2Ref;

public final class AdsInitCoroutine extends SuspendLambda implements Function2Ref {
    public final int variant;
    public final Context context;
    public final AmzppConfigDao owner;

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Makes a new instance with the same context and owner for the given continuation; variant
        // 0 stays 0 and every other value becomes 1.
        switch (this.variant) {
            case 0:
                return new AdsInitCoroutine(this.context, this.owner, continuation, 0);
            default:
                return new AdsInitCoroutine(this.context, this.owner, continuation, 1);
        }
    }

    public AdsInitCoroutine(Context context, AmzppConfigDao amzppConfigDao, Continuation continuation, int i) {
        super(2, continuation);
        this.variant = i;
        this.context = context;
        this.owner = amzppConfigDao;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Continuation continuation = (Continuation) obj2;
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                return ((AdsInitCoroutine) create((CoroutineScope) obj, continuation)).invokeSuspend(unit);
            default:
                return ((AdsInitCoroutine) create((CoroutineScope) obj, continuation)).invokeSuspend(unit);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        Unit unit = Unit.INSTANCE;
        switch (this.variant) {
            case 0:
                d_2.T(obj);
                // initialize returns before the SDK finishes and the listener is called later, so
                // this coroutine never waits for completion.
                MobileAds.initialize(this.context, new AdsInitializationListener(this.owner, 0));
                return unit;
            default:
                d_2.T(obj);
                MobileAds.initialize(this.context, new AdsInitializationListener(this.owner, 1));
                return unit;
        }
    }
}
