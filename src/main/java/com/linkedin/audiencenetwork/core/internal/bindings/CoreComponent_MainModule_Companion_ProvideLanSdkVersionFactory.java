/*
 * Supplies the LAN SDK version String from
 * CoreComponent.MainModule.Companion.provideLanSdkVersion. That method takes no inputs, so the
 * factory holds no fields, and one shared instance from InstanceHolder serves every create() call.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import b9.c_2;

import com.bumptech.glide.d_2;

public final class CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory implements c_2 {

    public static final class InstanceHolder {
        private static final CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory();

        private InstanceHolder() {
            super();
        }

        public static CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory instance() {
            return INSTANCE;
        }
    }

    public static CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory create() {
        return InstanceHolder.instance();
    }

    /**
     * The string is passed to d_2.g and then returned. Each call invokes the companion method
     * again rather than keeping the text.
     */
    public static String provideLanSdkVersion() {
        String s = CoreComponent.MainModule.Companion.provideLanSdkVersion();
        d_2.g(s);
        return s;
    }

    @Override
    public String get() {
        return CoreComponent_MainModule_Companion_ProvideLanSdkVersionFactory.provideLanSdkVersion();
    }

}
