// Stand-in for Unity Ads (not served by the registry here): the ad service is not reached; committed metadata is kept and logged.
package com.unity3d.ads.metadata;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class MetaData {
    private static final String TAG = "UnityAds";

    private static final Map<String, Object> COMMITTED = new HashMap<>();

    private final Map<String, Object> entries = new HashMap<>();

    public MetaData(Context context) {
    }

    public void set(String key, Object value) {
        entries.put(key, value);
    }

    public void commit() {
        synchronized (COMMITTED) {
            COMMITTED.putAll(entries);
        }
        Log.d(TAG, "metadata: " + entries);
    }
}
