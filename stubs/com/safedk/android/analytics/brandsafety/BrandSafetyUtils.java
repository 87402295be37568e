// Stand-in for SafeDK's brand-safety monitor (an ad-monitoring SDK, not served here): it watches nothing.
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;

public final class BrandSafetyUtils {
    private BrandSafetyUtils() {
    }

    /** The real SDK records the ad click that opens intent; the stand-in records nothing. */
    public static void detectAdClick(Intent intent, String adNetwork) {
    }
}
