// Stand-in for Fyber Marketplace (not served by the registry here): the ad service is not reached; the consent settings are kept and logged.
package com.fyber.inneractive.sdk.external;

import android.util.Log;

public final class InneractiveAdManager {
    private static final String TAG = "Fyber";

    private static Boolean gdprConsent;
    private static String gdprConsentString;
    private static String usPrivacyString;

    private InneractiveAdManager() {
    }

    public static void setGdprConsent(boolean consent) {
        gdprConsent = consent;
        Log.d(TAG, "GDPR consent: " + consent);
    }

    public static void setGdprConsentString(String consentString) {
        gdprConsentString = consentString;
        Log.d(TAG, "GDPR consent string: " + consentString);
    }

    public static void setUSPrivacyString(String privacyString) {
        usPrivacyString = privacyString;
        Log.d(TAG, "US privacy string: " + privacyString);
    }
}
