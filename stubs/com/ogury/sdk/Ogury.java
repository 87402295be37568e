// Stand-in for Ogury (not served by the registry here): the ad service is not reached; the privacy data is kept and logged.
package com.ogury.sdk;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class Ogury {
    private static final String TAG = "Ogury";

    private static final Map<String, Boolean> PRIVACY_DATA = new HashMap<>();

    private Ogury() {
    }

    public static void setPrivacyData(Context context, String key, boolean value) {
        synchronized (PRIVACY_DATA) {
            PRIVACY_DATA.put(key, value);
        }
        Log.d(TAG, "privacy data " + key + ": " + value);
    }
}
