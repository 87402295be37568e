/*
 * Builds CapabilitiesHelperImpl objects for dependency injection: create stores two providers, and
 * each get call pulls a context and an exception handler from them and passes both to newInstance,
 * which calls the constructor directly and returns a new helper every time.
 */
package com.linkedin.audiencenetwork.core.internal;

import android.content.Context;

import dagger.internal.Factory;

import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler;

import javax.inject.Provider;

public final class CapabilitiesHelperImpl_Factory implements Factory {
    private final Provider appContextProvider;
    private final Provider exceptionHandlerProvider;

    public CapabilitiesHelperImpl_Factory(Provider appContextProvider, Provider exceptionHandlerProvider) {
        this.appContextProvider = appContextProvider;
        this.exceptionHandlerProvider = exceptionHandlerProvider;
    }

    public static CapabilitiesHelperImpl_Factory create(Provider appContextProvider, Provider exceptionHandlerProvider) {
        return new CapabilitiesHelperImpl_Factory(appContextProvider, exceptionHandlerProvider);
    }

    public static CapabilitiesHelperImpl newInstance(Context context, LiUncaughtExceptionHandler liUncaughtExceptionHandler) {
        return new CapabilitiesHelperImpl(context, liUncaughtExceptionHandler);
    }

    @Override // javax.inject.Provider
    public CapabilitiesHelperImpl get() {
        // The providers are raw types, so each value is cast; a binding of the wrong type fails
        // here with ClassCastException, not when the factory is created.
        return newInstance((Context) this.appContextProvider.get(), (LiUncaughtExceptionHandler) this.exceptionHandlerProvider.get());
    }
}
