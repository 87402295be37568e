/*
 * Builds CoreServiceImpl for dependency injection from eight providers: an application context, a
 * logger, three coroutine contexts, a mutex, a connectivity manager and a capabilities helper.
 * create only stores the providers. Each get call resolves every provider once and hands the
 * values to newInstance, which forwards them to the constructor. The factory keeps no service
 * instance, so every get call returns a new CoreServiceImpl.
 */
package com.linkedin.audiencenetwork.core.internal;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;

import com.linkedin.audiencenetwork.core.CapabilitiesHelper;
import com.linkedin.audiencenetwork.core.logging.Logger;

import javax.inject.Provider;

import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.sync.Mutex;

public final class CoreServiceImpl_Factory implements Factory {
    /**
     * Fields are sorted by name, while the constructor, create and get use a different order, so
     * match providers by name when editing.
     */
    private final Provider appContextProvider;
    private final Provider capabilitiesHelperProvider;
    private final Provider connectivityManagerProvider;
    private final Provider defaultCoroutineContextProvider;
    private final Provider ioCoroutineContextProvider;
    private final Provider loggerProvider;
    private final Provider mainCoroutineContextProvider;
    private final Provider mutexProvider;

    /**
     * The argument order must match create and get; three parameters share the type
     * CoroutineContext, so swapping default, io or main still compiles but passes the wrong
     * context.
     */
    public CoreServiceImpl_Factory(Provider appContextProvider, Provider loggerProvider, Provider defaultCoroutineContextProvider, Provider ioCoroutineContextProvider, Provider mainCoroutineContextProvider, Provider mutexProvider, Provider connectivityManagerProvider, Provider capabilitiesHelperProvider) {
        this.appContextProvider = appContextProvider;
        this.loggerProvider = loggerProvider;
        this.defaultCoroutineContextProvider = defaultCoroutineContextProvider;
        this.ioCoroutineContextProvider = ioCoroutineContextProvider;
        this.mainCoroutineContextProvider = mainCoroutineContextProvider;
        this.mutexProvider = mutexProvider;
        this.connectivityManagerProvider = connectivityManagerProvider;
        this.capabilitiesHelperProvider = capabilitiesHelperProvider;
    }

    public static CoreServiceImpl_Factory create(Provider appContextProvider, Provider loggerProvider, Provider defaultCoroutineContextProvider, Provider ioCoroutineContextProvider, Provider mainCoroutineContextProvider, Provider mutexProvider, Provider connectivityManagerProvider, Provider capabilitiesHelperProvider) {
        return new CoreServiceImpl_Factory(appContextProvider, loggerProvider, defaultCoroutineContextProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, mutexProvider, connectivityManagerProvider, capabilitiesHelperProvider);
    }

    public static CoreServiceImpl newInstance(Context context, Logger logger, CoroutineContext defaultCoroutineContext, CoroutineContext ioCoroutineContext, CoroutineContext mainCoroutineContext, Mutex mutex, ConnectivityManager connectivityManager, CapabilitiesHelper capabilitiesHelper) {
        // newInstance skips the providers, so a caller can build the service from values it
        // already holds.
        return new CoreServiceImpl(context, logger, defaultCoroutineContext, ioCoroutineContext, mainCoroutineContext, mutex, connectivityManager, capabilitiesHelper);
    }

    @Override // javax.inject.Provider
    public CoreServiceImpl get() {
        // Each provider is called in constructor order and its raw result cast to the parameter
        // type; a mismatched binding fails here with ClassCastException.
        return newInstance((Context) this.appContextProvider.get(), (Logger) this.loggerProvider.get(), (CoroutineContext) this.defaultCoroutineContextProvider.get(), (CoroutineContext) this.ioCoroutineContextProvider.get(), (CoroutineContext) this.mainCoroutineContextProvider.get(), (Mutex) this.mutexProvider.get(), (ConnectivityManager) this.connectivityManagerProvider.get(), (CapabilitiesHelper) this.capabilitiesHelperProvider.get());
    }
}
