// Stand-in for Mintegral (not served by the registry here): the ad service is not reached; the consent settings are kept and logged.
package com.mbridge.msdk;

import android.content.Context;
import android.util.Log;

public final class MBridgeSDK {
    private static final String TAG = "Mintegral";

    private static Integer consentStatus;
    private static Boolean doNotTrackStatus;

    public void setConsentStatus(Context context, int status) {
        consentStatus = status;
        Log.d(TAG, "consent status: " + status);
    }

    public void setDoNotTrackStatus(boolean doNotTrack) {
        doNotTrackStatus = doNotTrack;
        Log.d(TAG, "do not track: " + doNotTrack);
    }
}
