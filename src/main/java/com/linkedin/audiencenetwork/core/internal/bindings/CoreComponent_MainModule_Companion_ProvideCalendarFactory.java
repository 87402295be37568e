/*
 * Hands out Calendar objects from CoreComponent.MainModule.Companion.provideCalendar, passing each
 * one through d_2.g before returning it. The factory has no state, so every create() call returns
 * the one shared instance held by InstanceHolder.
 */
package com.linkedin.audiencenetwork.core.internal.bindings;

import b9.c_2;

import com.bumptech.glide.d_2;

import java.util.Calendar;

public final class CoreComponent_MainModule_Companion_ProvideCalendarFactory implements c_2 {

    /**
     * Java initialises this nested class only when instance() is first called, so INSTANCE is
     * created at that point and reused afterwards.
     */
    public static final class InstanceHolder {
        private static final CoreComponent_MainModule_Companion_ProvideCalendarFactory INSTANCE = new CoreComponent_MainModule_Companion_ProvideCalendarFactory();

        private InstanceHolder() {
            super();
        }

        public static CoreComponent_MainModule_Companion_ProvideCalendarFactory instance() {
            return INSTANCE;
        }
    }

    public static CoreComponent_MainModule_Companion_ProvideCalendarFactory create() {
        return InstanceHolder.instance();
    }

    public static Calendar provideCalendar() {
        Calendar calendar = CoreComponent.MainModule.Companion.provideCalendar();
        d_2.g(calendar);
        return calendar;
    }

    @Override
    public Calendar get() {
        return CoreComponent_MainModule_Companion_ProvideCalendarFactory.provideCalendar();
    }

}
