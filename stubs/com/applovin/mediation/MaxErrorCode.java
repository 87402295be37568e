// Stand-in for AppLovin MAX (not served by the registry here): MAX's public error codes that the stand-in reports.
package com.applovin.mediation;

public final class MaxErrorCode {
    /** No ad was eligible for the request. */
    public static final int NO_FILL = 204;
    /** A full-screen ad was shown before it was loaded. */
    public static final int FULLSCREEN_AD_NOT_READY = -24;

    private MaxErrorCode() {
    }
}
