// Stand-in for the InMobi mediation adapter (not served by the registry here): the ad service is not reached; the GDPR consent object is kept and logged.
package com.google.ads.mediation.inmobi;

import android.util.Log;

import org.json.JSONObject;

public final class InMobiConsent {
    private static final String TAG = "InMobi";

    private static JSONObject gdprConsent;

    private InMobiConsent() {
    }

    public static void updateGDPRConsent(JSONObject consent) {
        gdprConsent = consent;
        Log.d(TAG, "GDPR consent: " + consent);
    }
}
