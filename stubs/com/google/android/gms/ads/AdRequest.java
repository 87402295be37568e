// Stand-in for Google Mobile Ads (not served by the registry here): an ad request; it carries nothing the placeholder needs.
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    protected AdRequest() {
    }

    /** Names the request in the stand-in's load log. */
    @Override
    public String toString() {
        return "AdRequest";
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
