// Stand-in for Google Mobile Ads (not served by the registry here): initialization that has no adapters to start.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class MobileAds {
    private MobileAds() {
    }

    /** Calls the listener on the main looper with a status that lists no mediation adapters. */
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StubAdConfig.post(() -> {
            if (listener != null) {
                listener.onInitializationComplete(new InitializationStatus() {
                    @Override
                    public String toString() {
                        return "no mediation adapters";
                    }
                });
            }
        });
    }

    /** The SDK version whose public API this stand-in follows. */
    public static VersionInfo getVersion() {
        return new VersionInfo(23, 6, 0);
    }
}
