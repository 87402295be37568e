/*
 * Obtains a ConnectivityManager for the Context yielded by its one a_2 holder. It delegates to
 * CoreComponent.MainModule.Companion.provideConnectivityManager and passes the result to d_2.g
 * before returning it.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;
import android.net.ConnectivityManager;

import b9.c_2;

import com.bumptech.glide.d_2;

import e9.a_2;

public final class CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory implements c_2 {

    private final a_2 appContextProvider;

    public CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory(a_2 appContextProvider) {
        super();
        this.appContextProvider = appContextProvider;
    }

    public static CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory create(a_2 appContextProvider) {
        return new CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory(appContextProvider);
    }

    public static ConnectivityManager provideConnectivityManager(Context context) {
        ConnectivityManager manager = CoreComponent.MainModule.Companion.provideConnectivityManager(context);
        d_2.g(manager);
        return manager;
    }

    /**
     * The holder is read again on every call, and callers receive whatever
     * provideConnectivityManager returns for that Context; this class caches nothing.
     */
    @Override
    public ConnectivityManager get() {
        return CoreComponent_MainModule_Companion_ProvideConnectivityManagerFactory.provideConnectivityManager((Context) this.appContextProvider.get());
    }

}
