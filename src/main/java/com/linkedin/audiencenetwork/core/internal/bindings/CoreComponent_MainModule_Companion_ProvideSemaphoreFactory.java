/*
 * Passes through the f value from CoreComponent.MainModule.Companion.provideSemaphore, sending it
 * to d_2.g before it is returned from get() or provideSemaphore().
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import b9.c_2;

import com.bumptech.glide.d_2;

import wc.f;

public final class CoreComponent_MainModule_Companion_ProvideSemaphoreFactory implements c_2 {

    public static final class InstanceHolder {
        private static final CoreComponent_MainModule_Companion_ProvideSemaphoreFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideSemaphoreFactory();

        private InstanceHolder() {
            super();
        }

        public static CoreComponent_MainModule_Companion_ProvideSemaphoreFactory instance() {
            return INSTANCE;
        }
    }

    /**
     * create() never allocates: it returns the INSTANCE field of InstanceHolder, which is built
     * once when that class is first initialised.
     */
    public static CoreComponent_MainModule_Companion_ProvideSemaphoreFactory create() {
        return InstanceHolder.instance();
    }

    public static f provideSemaphore() {
        f semaphore = CoreComponent.MainModule.Companion.provideSemaphore();
        d_2.g(semaphore);
        return semaphore;
    }

    @Override
    public f get() {
        return CoreComponent_MainModule_Companion_ProvideSemaphoreFactory.provideSemaphore();
    }

}
