/*
 * Builds AccessTokenBuilder objects from two a_2 holders. get() calls get() on the logger holder
 * and then on the clock holder, casts the results to Logger and Clock, and passes them to
 * newInstance. Each get() call therefore constructs a fresh builder.
 */
package com.linkedin.audiencenetwork.core.internal.auth;

import b9.c_2;

import com.linkedin.audiencenetwork.core.Clock;
import com.linkedin.audiencenetwork.core.logging.Logger;

import e9.a_2;

public final class AccessTokenBuilder_Factory implements c_2 {

    private final a_2 loggerProvider;

    private final a_2 clockProvider;

    public AccessTokenBuilder_Factory(a_2 loggerProvider, a_2 clockProvider) {
        super();
        this.loggerProvider = loggerProvider;
        this.clockProvider = clockProvider;
    }

    public static AccessTokenBuilder_Factory create(a_2 loggerProvider, a_2 clockProvider) {
        return new AccessTokenBuilder_Factory(loggerProvider, clockProvider);
    }

    public static AccessTokenBuilder newInstance(Logger logger, Clock clock) {
        return new AccessTokenBuilder(logger, clock);
    }

    @Override
    public AccessTokenBuilder get() {
        // If either holder yields a value of another type, the cast throws ClassCastException and
        // no builder is made.
        return AccessTokenBuilder_Factory.newInstance((Logger) this.loggerProvider.get(), (Clock) this.clockProvider.get());
    }

}
