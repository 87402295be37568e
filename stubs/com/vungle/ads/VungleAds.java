// Stand-in for the Vungle (Liftoff) ads SDK, an ad service that is not rebuilt here: initialization, which has nothing to start, and the bidding token.
package com.vungle.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.StubAdConfig;

import java.util.UUID;

public final class VungleAds {
    static final String TAG = "Vungle";

    /** Made once a process: the stand-in server does not check it. */
    private static final String BIDDING_TOKEN = UUID.randomUUID().toString();

    private VungleAds() {
    }

    /** The listener hears onSuccess on the main looper. */
    public static void init(Context context, String appId, InitializationListener listener) {
        Log.d(TAG, "Initialized for app " + appId);
        StubAdConfig.post(listener::onSuccess);
    }

    /** The token that a header-bidding request carries for this SDK. */
    public static String getBiddingToken(Context context) {
        return BIDDING_TOKEN;
    }

    public static void setIntegrationName(WrapperFramework wrapperFramework, String wrapperFrameworkVersion) {
        Log.d(TAG, "Integration: " + wrapperFramework + " " + wrapperFrameworkVersion);
    }

    public enum WrapperFramework {
        vunglehbs
    }
}
