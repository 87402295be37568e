// Stand-in for Vungle (not served by the registry here): the ad service is not reached; the CCPA status is kept and logged.
package com.vungle.ads;

import android.util.Log;

public final class VunglePrivacySettings {
    private static final String TAG = "Vungle";

    private static Boolean ccpaStatus;

    private VunglePrivacySettings() {
    }

    public static void setCCPAStatus(boolean optedIn) {
        ccpaStatus = optedIn;
        Log.d(TAG, "CCPA status: " + optedIn);
    }
}
