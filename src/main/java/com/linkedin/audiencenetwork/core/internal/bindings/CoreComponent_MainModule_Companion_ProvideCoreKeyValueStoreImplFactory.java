/*
 * Produces the core KeyValueStore by delegating to
 * CoreComponent.MainModule.Companion.provideCoreKeyValueStoreImpl. The constructor stores six a_2
 * holders. get() calls get() on each in the order Context, Logger, j named ioContext,
 * LiUncaughtExceptionHandler, wc.a_2 named mutex, Gson, then casts the results and passes them on.
 * The returned store goes through d_2.g before it is returned. Nothing is cached here, so every
 * get() call invokes the companion method again.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;

import b9.c_2;

import com.bumptech.glide.d_2;
import com.google.gson.Gson;
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore;

import e9.a_2;

import k9.j;

public final class CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory implements c_2 {

    private final a_2 appContextProvider;

    private final a_2 loggerProvider;

    private final a_2 ioCoroutineContextProvider;

    private final a_2 liUncaughtExceptionHandlerProvider;

    private final a_2 mutexProvider;

    private final a_2 gsonProvider;

    /**
     * All six parameters share the type a_2, so the compiler cannot catch a reordering. Each
     * holder must sit in the slot whose cast in get() matches its value, or get() fails with
     * ClassCastException.
     */
    public CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory(a_2 appContextProvider, a_2 loggerProvider, a_2 ioCoroutineContextProvider, a_2 liUncaughtExceptionHandlerProvider, a_2 mutexProvider, a_2 gsonProvider) {
        super();
        this.appContextProvider = appContextProvider;
        this.loggerProvider = loggerProvider;
        this.ioCoroutineContextProvider = ioCoroutineContextProvider;
        this.liUncaughtExceptionHandlerProvider = liUncaughtExceptionHandlerProvider;
        this.mutexProvider = mutexProvider;
        this.gsonProvider = gsonProvider;
    }

    public static CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory create(a_2 appContextProvider, a_2 loggerProvider, a_2 ioCoroutineContextProvider, a_2 liUncaughtExceptionHandlerProvider, a_2 mutexProvider, a_2 gsonProvider) {
        return new CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory(appContextProvider, loggerProvider, ioCoroutineContextProvider, liUncaughtExceptionHandlerProvider, mutexProvider, gsonProvider);
    }

    /**
     * Static path for callers that already hold all six values; it adds only the d_2.g step around
     * the companion call.
     */
    public static KeyValueStore provideCoreKeyValueStoreImpl(Context context, Logger logger, j ioContext, LiUncaughtExceptionHandler handler, wc.a_2 mutex, Gson gson) {
        KeyValueStore store = CoreComponent.MainModule.Companion.provideCoreKeyValueStoreImpl(context, logger, ioContext, handler, mutex, gson);
        d_2.g(store);
        return store;
    }

    @Override
    public KeyValueStore get() {
        return CoreComponent_MainModule_Companion_ProvideCoreKeyValueStoreImplFactory.provideCoreKeyValueStoreImpl((Context) this.appContextProvider.get(), (Logger) this.loggerProvider.get(), (j) this.ioCoroutineContextProvider.get(), (LiUncaughtExceptionHandler) this.liUncaughtExceptionHandlerProvider.get(), (wc.a_2) this.mutexProvider.get(), (Gson) this.gsonProvider.get());
    }

}
