/*
 * Continuation frame for AdsInitializer.load. It keeps the owner, a label word and the value it
 * was resumed with, then re-enters load with itself as the continuation.
 */
package app.continuations;

import android.content.Context;

import ads.AdsInitializer;

public final class AdLoadContinuation extends m9.c_2 {
    public Context context;
    public final AdsInitializer loaderOwner;
    public int labelState;
    public Object result;

    public AdLoadContinuation(AdsInitializer adsInit, m9.c_2 continuation) {
        super(continuation);
        this.loaderOwner = adsInit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Store the result, flag the resume and re-enter the suspend function
        this.result = obj;
        // Setting the top bit leaves the lower bits of labelState free for the label.
        this.labelState |= Integer.MIN_VALUE;
        return this.loaderOwner.load(null, null, this);
    }
}
