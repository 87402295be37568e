/*
 * Supplies the HttpInterceptor built by
 * CoreComponent.MainModule.Companion.provideAuthHttpInterceptor. get() resolves the logger and the
 * j value named ioContext from their holders. It passes the authentication service holder itself,
 * unresolved. The resulting interceptor goes through d_2.g before it is returned.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import b9.c_2;

import com.bumptech.glide.d_2;
import com.linkedin.audiencenetwork.core.logging.Logger;
import com.linkedin.audiencenetwork.core.networking.HttpInterceptor;

import e9.a_2;

import k9.j;

public final class CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory implements c_2 {

    private final a_2 loggerProvider;

    private final a_2 authenticationServiceProvider;

    private final a_2 ioCoroutineContextProvider;

    public CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory(a_2 loggerProvider, a_2 authenticationServiceProvider, a_2 ioCoroutineContextProvider) {
        super();
        this.loggerProvider = loggerProvider;
        this.authenticationServiceProvider = authenticationServiceProvider;
        this.ioCoroutineContextProvider = ioCoroutineContextProvider;
    }

    public static CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory create(a_2 loggerProvider, a_2 authenticationServiceProvider, a_2 ioCoroutineContextProvider) {
        return new CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory(loggerProvider, authenticationServiceProvider, ioCoroutineContextProvider);
    }

    /**
     * Unlike the logger and ioContext, authenticationServiceProvider arrives as an a_2, and this
     * method never calls get() on it. The interceptor is passed to d_2.g, and the same reference
     * is then returned.
     */
    public static HttpInterceptor provideAuthHttpInterceptor(Logger logger, a_2 authenticationServiceProvider, j ioContext) {
        HttpInterceptor interceptor = CoreComponent.MainModule.Companion.provideAuthHttpInterceptor(logger, authenticationServiceProvider, ioContext);
        d_2.g(interceptor);
        return interceptor;
    }

    @Override
    public HttpInterceptor get() {
        return CoreComponent_MainModule_Companion_ProvideAuthHttpInterceptorFactory.provideAuthHttpInterceptor((Logger) this.loggerProvider.get(), this.authenticationServiceProvider, (j) this.ioCoroutineContextProvider.get());
    }

}
