// Stand-in for Firebase Crashlytics (not served by the registry here): recorded exceptions go to the log only.
package com.google.firebase.crashlytics;

import android.util.Log;

public final class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private volatile boolean collectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        collectionEnabled = enabled;
    }

    public void recordException(Throwable throwable) {
        if (throwable == null) {
            Log.w(TAG, "recordException was given null; nothing recorded");
            return;
        }
        // With collection disabled, only the log message changes here; Crashlytics itself would
        // then stop sending crash reports.
        Log.e(TAG, collectionEnabled ? "Recorded exception" : "Recorded exception (collection disabled)", throwable);
    }
}
