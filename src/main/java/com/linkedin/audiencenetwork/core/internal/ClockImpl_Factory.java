/*
 * Supplies new ClockImpl objects, which need no dependencies, through one shared factory instance.
 */
package com.linkedin.audiencenetwork.core.internal;

import dagger.internal.Factory;

public final class ClockImpl_Factory implements Factory {

    public static final class InstanceHolder {
        private static final ClockImpl_Factory INSTANCE = new ClockImpl_Factory();

        private InstanceHolder() {
        }
    }

    public static ClockImpl_Factory create() {
        // The holder class is initialized on first use, so every create call returns the same
        // factory object.
        return InstanceHolder.INSTANCE;
    }

    public static ClockImpl newInstance() {
        return new ClockImpl();
    }

    @Override // javax.inject.Provider
    public ClockImpl get() {
        return newInstance();
    }
}
