/*
 * Holds the fixed ad-server host names, the OMID library version with dots turned to underscores,
 * and three response key names.
 */
package com.amazon.device.ads;

import com.iab.omid.library.amazon.Omid;

import java.util.Arrays;
import java.util.List;

public abstract class AdConstants {
    public static final String aaxHost;
    public static final String defaultHost;
    /**
     * Keeps the part before the first dash and swaps dots for underscores, so "1.3.2-abc" becomes
     * "1_3_2".
     */
    public static final String omidVersion = Omid.getVersion().split("-")[0].replace(".", "_");
    public static final List<String> responseKeys = Arrays.asList("status", "errorCode", "instrPixelURL");

    static {
        aaxHost = "aax-us.amazon-adsystem.com";
        defaultHost = "s.amazon-adsystem.com";
    }
}
