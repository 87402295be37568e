/*
 * Exposes the wc.a_2 value from CoreComponent.MainModule.Companion.provideMutex through get(),
 * passing it to d_2.g first. The factory is stateless and shared through InstanceHolder.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import b9.c_2;

import com.bumptech.glide.d_2;

import wc.a_2;

public final class CoreComponent_MainModule_Companion_ProvideMutexFactory implements c_2 {

    public static final class InstanceHolder {
        private static final CoreComponent_MainModule_Companion_ProvideMutexFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideMutexFactory();

        private InstanceHolder() {
            super();
        }

        public static CoreComponent_MainModule_Companion_ProvideMutexFactory instance() {
            return INSTANCE;
        }
    }

    public static CoreComponent_MainModule_Companion_ProvideMutexFactory create() {
        return InstanceHolder.instance();
    }

    /**
     * This method keeps no reference between calls, so whether callers share one value depends
     * only on what provideMutex returns.
     */
    public static a_2 provideMutex() {
        a_2 mutex = CoreComponent.MainModule.Companion.provideMutex();
        d_2.g(mutex);
        return mutex;
    }

    @Override
    public a_2 get() {
        return CoreComponent_MainModule_Companion_ProvideMutexFactory.provideMutex();
    }

}
