// Stand-in for AppLovin MAX (not served by the registry here): initialization succeeds at once; no ad server is reached.
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk instance;

    private final Context context;

    private AppLovinSdk(Context context) {
        this.context = context;
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            instance = new AppLovinSdk(context.getApplicationContext());
        }
        return instance;
    }

    /** The context given to getInstance, for the views made without one (MaxAdView(String)). */
    public static synchronized Context applicationContext() {
        if (instance == null) {
            throw new IllegalStateException("AppLovinSdk.getInstance(context) has not been called");
        }
        return instance.context;
    }

    public void initialize(AppLovinSdkInitializationConfiguration configuration, SdkInitializationListener listener) {
        Log.d(TAG, "initialized: " + configuration);
        new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }
}
