// Stand-in for Tappx (not served by the registry here): the ad service is not reached; the COPPA setting is kept and logged.
package com.tappx.sdk.android;

import android.content.Context;
import android.util.Log;

public final class Tappx {
    private static final String TAG = "Tappx";

    private static boolean coppaCompliance;

    private Tappx() {
    }

    public static void setCoppaCompliance(Context context, boolean compliance) {
        coppaCompliance = compliance;
        Log.d(TAG, "COPPA compliance: " + compliance);
    }
}
