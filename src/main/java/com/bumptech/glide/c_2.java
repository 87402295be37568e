package com.bumptech.glide;

import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import ads.mediation.ServerParameter;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

/**
 * The wake lock that the timer's services hold while an alarm or a notification update runs, and
 * the mediation SDK's helpers that the shrinker merged into this class: a lazy value, the debug
 * log and the server parameters' parser.
 */
public final class c_2 {
    public static PowerManager.WakeLock a;

    public static <T> Lazy<T> E(Function0<? extends T> initializer) {
        return LazyKt.lazy(initializer);
    }

    public static void H(String message) {
        Log.d("DorvaDor", message);
    }

    /** Logs a value after its label. */
    public static void G(String value, String label) {
        Log.d("DorvaDor", (label + " " + value).trim());
    }

    public static ServerParameter u(Bundle serverParameters) {
        return ServerParameter.Companion.parse(serverParameters);
    }
}
