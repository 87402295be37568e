/*
 * Looks up a PowerManager for the Context yielded by its one a_2 holder, through
 * CoreComponent.MainModule.Companion.providePowerManager. The result is passed to d_2.g before it
 * is returned.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;
import android.os.PowerManager;

import b9.c_2;

import com.bumptech.glide.d_2;

import e9.a_2;

public final class CoreComponent_MainModule_Companion_ProvidePowerManagerFactory implements c_2 {

    private final a_2 appContextProvider;

    public CoreComponent_MainModule_Companion_ProvidePowerManagerFactory(a_2 appContextProvider) {
        super();
        this.appContextProvider = appContextProvider;
    }

    public static CoreComponent_MainModule_Companion_ProvidePowerManagerFactory create(a_2 appContextProvider) {
        return new CoreComponent_MainModule_Companion_ProvidePowerManagerFactory(appContextProvider);
    }

    public static PowerManager providePowerManager(Context context) {
        PowerManager manager = CoreComponent.MainModule.Companion.providePowerManager(context);
        d_2.g(manager);
        return manager;
    }

    /**
     * The Context is fetched from the holder on each call. If the holder yields different
     * contexts, each call gets a manager for the current one; nothing is cached here.
     */
    @Override
    public PowerManager get() {
        return CoreComponent_MainModule_Companion_ProvidePowerManagerFactory.providePowerManager((Context) this.appContextProvider.get());
    }

}
