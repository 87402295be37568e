// Stand-in for the User Messaging Platform (not served by the registry here): every consent info update succeeds with consent not required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

/**
 * The consent status is kept in the app's default SharedPreferences: UNKNOWN until a consent info
 * update succeeds, NOT_REQUIRED after it. Ads may be requested once it is NOT_REQUIRED or OBTAINED.
 */
public final class ConsentInformation {
    private static final String STATUS_KEY = "stubs_ump_consent_status";

    private final Context context;

    ConsentInformation(Context context) {
        this.context = context;
    }

    public int getConsentStatus() {
        return preferences().getInt(STATUS_KEY, ConsentStatus.UNKNOWN);
    }

    public boolean canRequestAds() {
        int status = getConsentStatus();
        return status == ConsentStatus.NOT_REQUIRED || status == ConsentStatus.OBTAINED;
    }

    /** Succeeds on the main looper and records the status NOT_REQUIRED first. */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener onConsentInfoUpdateSuccessListener,
                                         OnConsentInfoUpdateFailureListener onConsentInfoUpdateFailureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            preferences().edit().putInt(STATUS_KEY, ConsentStatus.NOT_REQUIRED).apply();
            onConsentInfoUpdateSuccessListener.onConsentInfoUpdateSuccess();
        });
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
