/*
 * Lists the bundled script names and maps a script name to the host path it loads from. The OM SDK
 * script gets a path that includes AdConstants.omidVersion, and every other name gets one shared
 * host.
 */
package com.amazon.device.ads;

public abstract class ResourceUrls implements DTBAdBannerListener {

    public static final String[] scriptFiles = {"aps-mraid.js", "dtb-m.js", "omsdk-v1.js"};

    public static String getBaseUrl(String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        if ("omsdk-v1.js".equals(fileName)) {
            stringBuilder.append("video-player.aps.amazon-adsystem.com/static/omsdk/");
            stringBuilder.append(AdConstants.omidVersion);
        } else {
            stringBuilder.append("c.amazon-adsystem.com/");
        }

        // This adds the trailing slash only when it is missing, so the result always ends in
        // exactly one slash.
        if (stringBuilder.toString().endsWith("/")) {
            return stringBuilder.toString();
        }
        return stringBuilder.toString() + "/";
    }
}
