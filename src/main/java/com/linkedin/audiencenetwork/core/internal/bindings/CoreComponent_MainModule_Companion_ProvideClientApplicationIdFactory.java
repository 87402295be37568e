/*
 * Resolves the client application id as a String. get() reads a Context from its single a_2 holder
 * and passes it to CoreComponent.MainModule.Companion.provideClientApplicationId. The result goes
 * to d_2.g before it is returned.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;

import b9.c_2;

import com.bumptech.glide.d_2;

import e9.a_2;

public final class CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory implements c_2 {

    private final a_2 appContextProvider;

    public CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory(a_2 appContextProvider) {
        super();
        this.appContextProvider = appContextProvider;
    }

    public static CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory create(a_2 appContextProvider) {
        return new CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory(appContextProvider);
    }

    /**
     * Lets callers that already have a Context skip the factory instance; this class does not
     * store the Context.
     */
    public static String provideClientApplicationId(Context context) {
        String s = CoreComponent.MainModule.Companion.provideClientApplicationId(context);
        d_2.g(s);
        return s;
    }

    @Override
    public String get() {
        return CoreComponent_MainModule_Companion_ProvideClientApplicationIdFactory.provideClientApplicationId((Context) this.appContextProvider.get());
    }

}
