// Stand-in for the RenlaRix SDK (not served by the registry here): the ad service is not reached; the privacy preferences are kept and logged.
package com.renlarix.sdk;

import android.util.Log;

import com.renlarix.sdk.privacy.RenlaRixPrivacyPreferences;

public final class RenlaRix {
    private static final String TAG = "RenlaRix";

    private static RenlaRixPrivacyPreferences privacyPreferences;

    private RenlaRix() {
    }

    public static void setPrivacyPreferences(RenlaRixPrivacyPreferences preferences) {
        privacyPreferences = preferences;
        Log.d(TAG, "privacy preferences: " + preferences);
    }
}
