/*
 * Continuation frame for AdsInitializer.show. It keeps the owner, a label word and the value it
 * was resumed with, then re-enters show with itself.
 */
package app.continuations;

import android.content.Context;

import ads.AdsInitializer;

public final class AdShowContinuation extends m9.c_2 {
    public Context context;
    public final AdsInitializer loaderOwner;
    public int labelState;
    public Object result;

    public AdShowContinuation(AdsInitializer adsInit, m9.c_2 continuation) {
        super(continuation);
        loaderOwner = adsInit;
    }

    @Override
    public final Object invokeSuspend(Object value) {
        // Store the result, flag the resume and re-enter the suspend function
        result = value;
        // The top bit is the resume flag; the lower bits stay free for the label.
        labelState |= Integer.MIN_VALUE;
        return loaderOwner.show(null, null, this);
    }
}
