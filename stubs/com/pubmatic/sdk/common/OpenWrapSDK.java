// Stand-in for PubMatic OpenWrap (not served by the registry here): initialization succeeds at once; consent is only logged.
package com.pubmatic.sdk.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class OpenWrapSDK {
    private static final String TAG = "OpenWrapSDK";

    private OpenWrapSDK() {
    }

    public static void initialize(Context context, OpenWrapSDKConfig config, OpenWrapSDKInitializer.Listener listener) {
        Log.d(TAG, "initialized for publisher " + config.publisherId + ", profiles " + config.profileIds);
        new Handler(Looper.getMainLooper()).post(listener::onSuccess);
    }

    public static void allowAdvertisingId(boolean allow) {
        Log.d(TAG, "advertising id allowed: " + allow);
    }
}
