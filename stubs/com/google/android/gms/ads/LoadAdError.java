// Stand-in for Google Mobile Ads (not served by the registry here): a failed ad load; the stand-in only reports no fill.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
