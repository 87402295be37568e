// Stand-in for Chartboost (not served by the registry here): the ad service is not reached; the latest consent of each kind is kept and logged.
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.Map;

public final class Chartboost {
    private static final String TAG = "Chartboost";

    private static final Map<Class<?>, DataUseConsent> CONSENTS = new HashMap<>();

    private Chartboost() {
    }

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        synchronized (CONSENTS) {
            CONSENTS.put(consent.getClass(), consent);
        }
        Log.d(TAG, "data use consent: " + consent);
    }
}
