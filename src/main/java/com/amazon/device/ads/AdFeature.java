/*
 * Defines abstract named ad features that each write themselves into a JSON object, plus shared
 * FeatureType codes and one "supports" descriptor. The descriptor's capability properties are
 * built once, when the class first loads, from the application context's phone permission and
 * telephony service. The SUPPORTS_FEATURE field is declared above the static block, so it already
 * exists when the block fills it.
 */
package com.amazon.device.ads;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

import logging.AdLogger;

public abstract class AdFeature {
    public final String name;

    /**
     * Each subclass adds its own entries to the given object; a JSONException propagates to the
     * caller.
     */
    public abstract void addToJson(final JSONObject jsonObject) throws JSONException;

    public static final FeatureType TYPE_VIDEO_FEATURE = new FeatureType(4);
    public static final FeatureType TYPE_NATIVE_FEATURE = new FeatureType(5);
    public static final FeatureType TYPE_INTERSTITIAL_FEATURE = new FeatureType(2);
    public static final FeatureType TYPE_BANNER_FEATURE = new FeatureType(1);
    public static final FeatureType TYPE_MRAID_FEATURE = new FeatureType(3);
    public static final FeatureDescriptor SUPPORTS_FEATURE = new FeatureDescriptor("supports");

    public AdFeature(final String name) {
        this.name = name;
    }

    static {
        boolean telSupported = true;
        final FeatureDescriptor supports_feature = AdFeature.SUPPORTS_FEATURE;
        supports_feature.properties = new JSONObject();
        try {
            try {
                // "tel" stays true only if CALL_PHONE is granted and the phone type is not none.
                // An unset context or a missing service throws, and that lands in the catch below.
                if (AppContext.applicationContext.checkSelfPermission(Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED || ((TelephonyManager) AppContext.applicationContext.getSystemService(Context.TELEPHONY_SERVICE)).getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                    telSupported = false;
                }
            } catch (RuntimeException e) {
                AdLogger.log(2, 1, "Fail to execute isTelSupported method", e);
                telSupported = false;
            }
            // Only "tel" depends on the device; the other four capabilities are always reported
            // false.
            supports_feature.properties.put("tel", telSupported);
            supports_feature.properties.put("sms", false);
            supports_feature.properties.put("calendar", false);
            supports_feature.properties.put("storePicture", false);
            supports_feature.properties.put("inlineVideo", false);
        } catch (final Exception e2) {
            e2.printStackTrace();
        }
    }
}
