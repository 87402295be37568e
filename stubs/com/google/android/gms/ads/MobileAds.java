// Stand-in for Google Mobile Ads (not served by the registry here): initialization that has no adapters to start.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;
import java.util.Map;

public final class MobileAds {
    /** The state after initialization: no mediation adapters. */
    private static final InitializationStatus STATUS = new InitializationStatus() {
        @Override
        public Map<String, AdapterStatus> getAdapterStatusMap() {
            return Collections.emptyMap();
        }

        @Override
        public String toString() {
            return "no mediation adapters";
        }
    };

    private static volatile boolean initialized;

    private MobileAds() {
    }

    /** Calls the listener on the main looper with a status that lists no mediation adapters. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        initialized = true;
        StubAdConfig.post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(STATUS);
            }
        });
    }

    /** There is nothing to start, so initialization is done at once. */
    public static void initialize(Context context) {
        initialized = true;
    }

    /** Null until initialize is called, then the status with no mediation adapters. */
    public static InitializationStatus getInitializationStatus() {
        return initialized ? STATUS : null;
    }

    /** The placeholder ads suit every audience, so the configuration changes no answer; it is logged. */
    public static void setRequestConfiguration(RequestConfiguration requestConfiguration) {
        Log.d(StubAdConfig.TAG, "Request configuration: " + requestConfiguration);
    }

    /** The SDK version whose public API this stand-in follows. */
    public static VersionInfo getVersion() {
        return new VersionInfo(23, 6, 0);
    }
}
