// Stand-in for Google Play services' advertising id (there is no Play services app on this device to ask): one id per app install, ad tracking not limited.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * The id is a random UUID made at the first call and kept in the app's SharedPreferences
 * (file "stubs_advertising_id"), so it stays the same until the app's data is cleared.
 */
public final class AdvertisingIdClient {
    private static final String PREFERENCES = "stubs_advertising_id";
    private static final String KEY_ID = "id";

    private AdvertisingIdClient() {
    }

    /** The real call blocks while it asks Play services; this one reads a preference. */
    public static synchronized Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = preferences.getString(KEY_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_ID, id).commit();
        }
        return new Info(id, false);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            this.id = id;
            this.limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTrackingEnabled;
        }
    }
}
