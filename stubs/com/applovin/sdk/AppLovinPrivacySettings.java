// Stand-in for AppLovin MAX (not served by the registry here): the consent settings, only logged as no ad server is reached.
package com.applovin.sdk;

import android.util.Log;

public final class AppLovinPrivacySettings {
    private static final String TAG = "AppLovinPrivacySettings";

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent) {
        Log.d(TAG, "user consent: " + hasUserConsent);
    }

    public static void setDoNotSell(boolean doNotSell) {
        Log.d(TAG, "do not sell: " + doNotSell);
    }
}
