/*
 * Builds the core Logger by delegating to
 * CoreComponent.MainModule.Companion.provideCoreLogcatLogger. It passes a Context, a
 * LogcatLoggingLevel, a String prefix tag and a j value named ioContext, each read from its own
 * a_2 holder when get() runs. The logger goes through d_2.g before it is returned. Every get()
 * makes a new companion call.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import android.content.Context;

import b9.c_2;

import com.bumptech.glide.d_2;
import com.linkedin.audiencenetwork.core.logging.LogcatLoggingLevel;
import com.linkedin.audiencenetwork.core.logging.Logger;

import e9.a_2;

import k9.j;

public final class CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory implements c_2 {

    private final a_2 appContextProvider;

    private final a_2 logcatLoggingLevelProvider;

    private final a_2 prefixTagProvider;

    private final a_2 ioCoroutineContextProvider;

    /**
     * Holders are kept as given and none is read here, so an exception from any holder surfaces
     * only when get() is called, not at construction.
     */
    public CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory(a_2 appContextProvider, a_2 logcatLoggingLevelProvider, a_2 prefixTagProvider, a_2 ioCoroutineContextProvider) {
        super();
        this.appContextProvider = appContextProvider;
        this.logcatLoggingLevelProvider = logcatLoggingLevelProvider;
        this.prefixTagProvider = prefixTagProvider;
        this.ioCoroutineContextProvider = ioCoroutineContextProvider;
    }

    public static CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory create(a_2 appContextProvider, a_2 logcatLoggingLevelProvider, a_2 prefixTagProvider, a_2 ioCoroutineContextProvider) {
        return new CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory(appContextProvider, logcatLoggingLevelProvider, prefixTagProvider, ioCoroutineContextProvider);
    }

    public static Logger provideCoreLogcatLogger(Context context, LogcatLoggingLevel level, String prefixTag, j ioContext) {
        Logger logger = CoreComponent.MainModule.Companion.provideCoreLogcatLogger(context, level, prefixTag, ioContext);
        d_2.g(logger);
        return logger;
    }

    @Override
    public Logger get() {
        // The prefix tag is the only String among the four values; its holder's result is cast to
        // String, and any other type fails with ClassCastException.
        return CoreComponent_MainModule_Companion_ProvideCoreLogcatLoggerFactory.provideCoreLogcatLogger((Context) this.appContextProvider.get(), (LogcatLoggingLevel) this.logcatLoggingLevelProvider.get(), (String) this.prefixTagProvider.get(), (j) this.ioCoroutineContextProvider.get());
    }

}
