/*
 * Returns the ReentrantLock produced by CoreComponent.MainModule.Companion.provideReentrantLock
 * after handing it to d_2.g. Having no inputs, the factory keeps no fields and is reached through
 * the single INSTANCE held by InstanceHolder.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import b9.c_2;

import com.bumptech.glide.d_2;

import java.util.concurrent.locks.ReentrantLock;

public final class CoreComponent_MainModule_Companion_ProvideReentrantLockFactory implements c_2 {

    public static final class InstanceHolder {
        private static final CoreComponent_MainModule_Companion_ProvideReentrantLockFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideReentrantLockFactory();

        private InstanceHolder() {
            super();
        }

        public static CoreComponent_MainModule_Companion_ProvideReentrantLockFactory instance() {
            return INSTANCE;
        }
    }

    public static CoreComponent_MainModule_Companion_ProvideReentrantLockFactory create() {
        return InstanceHolder.instance();
    }

    /**
     * This method holds no lock of its own; whether two calls yield the same ReentrantLock is
     * decided entirely by provideReentrantLock.
     */
    public static ReentrantLock provideReentrantLock() {
        ReentrantLock lock = CoreComponent.MainModule.Companion.provideReentrantLock();
        d_2.g(lock);
        return lock;
    }

    @Override
    public ReentrantLock get() {
        return CoreComponent_MainModule_Companion_ProvideReentrantLockFactory.provideReentrantLock();
    }

}
