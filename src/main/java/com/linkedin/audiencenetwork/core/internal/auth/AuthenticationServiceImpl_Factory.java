/*
 * Assembles an AuthenticationServiceImpl from thirteen a_2 holders that the constructor stores.
 * get() calls get() on twelve of them in parameter order and casts each result to the type
 * newInstance expects. It then passes those values, together with the LAN SDK data holder itself,
 * to the AuthenticationServiceImpl constructor. create and the constructor only store holders, so
 * no value is fetched until get() runs. Each get() call builds a new service.
 */
package com.linkedin.audiencenetwork.core.internal.auth;

import android.content.Context;

import b9.c_2;

import com.linkedin.audiencenetwork.core.Clock;
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.networking.NetworkService;
import com.linkedin.audiencenetwork.core.persistence.KeyValueStore;
import com.linkedin.audiencenetwork.core.telemetry.TelemetryService;

import e9.a_2;

import k9.j;

public final class AuthenticationServiceImpl_Factory implements c_2 {

    private final a_2 appContextProvider;

    private final a_2 loggerProvider;

    private final a_2 liUncaughtExceptionHandlerProvider;

    private final a_2 ioCoroutineContextProvider;

    private final a_2 mainCoroutineContextProvider;

    private final a_2 mutexProvider;

    private final a_2 keyValueStoreProvider;

    private final a_2 clientApiKeyProvider;

    private final a_2 networkServiceProvider;

    private final a_2 accessTokenBuilderProvider;

    private final a_2 lanSdkDataProvider;

    private final a_2 telemetryServiceProvider;

    private final a_2 clockProvider;

    /**
     * All thirteen parameters share the type a_2, so the compiler cannot catch a reordering. The
     * two coroutine-context holders are both cast to j in get(), so swapping them would compile
     * and run while exchanging the values passed as ioContext and mainContext.
     */
    public AuthenticationServiceImpl_Factory(a_2 appContextProvider, a_2 loggerProvider, a_2 liUncaughtExceptionHandlerProvider, a_2 ioCoroutineContextProvider, a_2 mainCoroutineContextProvider, a_2 mutexProvider, a_2 keyValueStoreProvider, a_2 clientApiKeyProvider, a_2 networkServiceProvider, a_2 accessTokenBuilderProvider, a_2 lanSdkDataProvider, a_2 telemetryServiceProvider, a_2 clockProvider) {
        super();
        this.appContextProvider = appContextProvider;
        this.loggerProvider = loggerProvider;
        this.liUncaughtExceptionHandlerProvider = liUncaughtExceptionHandlerProvider;
        this.ioCoroutineContextProvider = ioCoroutineContextProvider;
        this.mainCoroutineContextProvider = mainCoroutineContextProvider;
        this.mutexProvider = mutexProvider;
        this.keyValueStoreProvider = keyValueStoreProvider;
        this.clientApiKeyProvider = clientApiKeyProvider;
        this.networkServiceProvider = networkServiceProvider;
        this.accessTokenBuilderProvider = accessTokenBuilderProvider;
        this.lanSdkDataProvider = lanSdkDataProvider;
        this.telemetryServiceProvider = telemetryServiceProvider;
        this.clockProvider = clockProvider;
    }

    /**
     * Static equivalent of the constructor; it stores the holders and calls get() on none of them.
     */
    public static AuthenticationServiceImpl_Factory create(a_2 appContextProvider, a_2 loggerProvider, a_2 liUncaughtExceptionHandlerProvider, a_2 ioCoroutineContextProvider, a_2 mainCoroutineContextProvider, a_2 mutexProvider, a_2 keyValueStoreProvider, a_2 clientApiKeyProvider, a_2 networkServiceProvider, a_2 accessTokenBuilderProvider, a_2 lanSdkDataProvider, a_2 telemetryServiceProvider, a_2 clockProvider) {
        return new AuthenticationServiceImpl_Factory(appContextProvider, loggerProvider, liUncaughtExceptionHandlerProvider, ioCoroutineContextProvider, mainCoroutineContextProvider, mutexProvider, keyValueStoreProvider, clientApiKeyProvider, networkServiceProvider, accessTokenBuilderProvider, lanSdkDataProvider, telemetryServiceProvider, clockProvider);
    }

    /**
     * Passes its arguments to the AuthenticationServiceImpl constructor in the same order.
     * lanSdkDataProvider stays an a_2 here, so its get() is not called during this construction.
     */
    public static AuthenticationServiceImpl newInstance(Context context, Logger logger, LiUncaughtExceptionHandler handler, j ioContext, j mainContext, wc.a_2 mutex, KeyValueStore store, String clientApiKey, NetworkService service, AccessTokenBuilder builder, a_2 lanSdkDataProvider, TelemetryService telemetryService, Clock clock) {
        return new AuthenticationServiceImpl(context, logger, handler, ioContext, mainContext, mutex, store, clientApiKey, service, builder, lanSdkDataProvider, telemetryService, clock);
    }

    /**
     * Each of the twelve other holders is read once per call, in parameter order. A failing get()
     * or a mismatched cast stops construction with that exception, and any holders after it in the
     * order are not read.
     */
    @Override
    public AuthenticationServiceImpl get() {
        // the LAN SDK data provider is handed on as a provider, not as its value
        return AuthenticationServiceImpl_Factory.newInstance((Context) this.appContextProvider.get(), (Logger) this.loggerProvider.get(), (LiUncaughtExceptionHandler) this.liUncaughtExceptionHandlerProvider.get(), (j) this.ioCoroutineContextProvider.get(), (j) this.mainCoroutineContextProvider.get(), (wc.a_2) this.mutexProvider.get(), (KeyValueStore) this.keyValueStoreProvider.get(), (String) this.clientApiKeyProvider.get(), (NetworkService) this.networkServiceProvider.get(), (AccessTokenBuilder) this.accessTokenBuilderProvider.get(), this.lanSdkDataProvider, (TelemetryService) this.telemetryServiceProvider.get(), (Clock) this.clockProvider.get());
    }

}
