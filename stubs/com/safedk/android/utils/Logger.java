// Stand-in for SafeDK (not served by the registry here): its call-tracing log lines go to Android's log.
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
