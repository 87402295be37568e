/*
 * Resolves the device advertising identifier and limit-ad-tracking flag once, during construction,
 * and records them in the shared ClassDescriptor store. It asks Google Play Services first, and if
 * that gives no non-empty id it reads the Fire OS secure settings instead. It then compares the
 * result with the id stored under "amzn-dtb-idfa" to set the new or changed flag, stores the
 * current id, and stores the tracking flag under "amzn-dtb-oo". AppContext.context must be set
 * before construction, and nothing is resolved while the googlePlayServices feature is disabled.
 */
package com.amazon.device.ads;

import android.content.ContentResolver;
import android.provider.Settings;

import config.FeatureConfig;
import app.core.host.ComponentHost;
import logging.AdLogger;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public final class AdvertisingInfo {
    public AdvertisingInfo() {
        // Fails fast here because both lookups below need the context.
        if (AppContext.context == null) {
            Logger2.logError("unable to initialize advertising info without setting app context");
            throw new IllegalArgumentException("unable to initialize advertising info without setting app context");
        }
        if (FeatureConfig.googlePlayServices.isEnabled()) {
            Logger2.logDebug("Initializing advertising info using Google Play Service");
            ComponentHost componentHost = null;
            AdvertisingIdClient.Info advertisingIdInfo = null;
            try {
                // Any failure below is logged and leaves advertisingIdInfo null, so the code goes
                // on to the fallback instead of throwing.
                advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContext.context);
            } catch (IllegalStateException e) {
                AdLogger.logEvent(1, 1, "Retrieving the Google Play Services  caused Illegal State Exception ( be sure the call was made from a non-background thread).", e);
            } catch (IOException e2) {
                AdLogger.logEvent(1, 1, "Retrieving the Google Play Services Advertising Identifier caused an IOException.", e2);
            } catch (GooglePlayServicesNotAvailableException e3) {
                AdLogger.logEvent(1, 1, "Retrieving the Google Play Services Advertising Identifier caused a GooglePlayServicesNotAvailableException.", e3);
                // Play Services missing: skip the "could not be retrieved" path below
                componentHost = new ComponentHost(6, false);
            } catch (GooglePlayServicesRepairableException e4) {
                AdLogger.logEvent(1, 1, "Retrieving the Google Play Services Advertising Identifier caused a GooglePlayServicesRepairableException.", e4);
            } catch (IllegalArgumentException e5) {
                AdLogger.logEvent(1, 1, "Illegal Argument passed to getAdvertisingIdInfo", e5);
            } catch (Exception e6) {
                AdLogger.logEvent(1, 1, "Exception Occurred while retrieve Google Play Services Advertising Identifier", e6);
            }
            // Reached with advertisingIdInfo null after every caught failure except missing Play
            // Services, which has already set an empty holder.
            if (componentHost == null) {
                if (advertisingIdInfo == null) {
                    Logger2.logDebug("The Google Play Services Advertising Identifier could not be retrieved.");
                    componentHost = new ComponentHost(6, false);
                } else {
                    Logger2.logDebug("The Google Play Services Advertising Identifier was successfully retrieved.");
                    String id = advertisingIdInfo.getId();
                    boolean limitAdTrackingEnabled = advertisingIdInfo.isLimitAdTrackingEnabled();
                    Logger2.logDebug(" Retrieved google ad id " + advertisingIdInfo.getId() + " and tracking enabled : " + advertisingIdInfo.isLimitAdTrackingEnabled());
                    componentHost = new ComponentHost(6, false);
                    // The holder carries the id as its cached value and the limit-ad-tracking flag
                    // as its second value, and later steps read only these two.
                    componentHost.cachedValue = id;
                    componentHost.cachedValueTypeSecond = limitAdTrackingEnabled;
                }
            }
            // An empty id counts as missing, so the Fire OS settings are also tried when Play
            // Services returns an empty string.
            if (componentHost.getCachedValue() == null || componentHost.getCachedValue().isEmpty()) {
                // Fall back to the Fire OS advertising id settings
                try {
                    ContentResolver contentResolver = AppContext.context.getContentResolver();
                    // getInt throws SettingNotFoundException when the setting is absent on the
                    // device, which sends the flow to the catch below with an empty holder.
                    int limitAdTracking = Settings.Secure.getInt(contentResolver, "limit_ad_tracking");
                    String fireId = Settings.Secure.getString(contentResolver, "advertising_id");
                    Logger2.debug("j0", " FireID retrieved : " + fireId);
                    boolean trackingLimited;
                    // Any non-zero value means tracking is limited: 1 gives true and 0 gives
                    // false.
                    if (limitAdTracking != 0) {
                        Logger2.debug("j0", " Fire device does not allow AdTracking,");
                        trackingLimited = true;
                    } else {
                        trackingLimited = false;
                    }
                    componentHost = new ComponentHost(6, false);
                    componentHost.cachedValue = fireId;
                    componentHost.cachedValueTypeSecond = trackingLimited;
                } catch (Settings.SettingNotFoundException e7) {
                    Logger2.debug("j0", " Advertising setting not found on this device " + e7.getLocalizedMessage());
                    componentHost = new ComponentHost(6, false);
                } catch (Exception e8) {
                    Logger2.debug("j0", " Attempt to retrieve fireID failed. Reason : " + e8.getLocalizedMessage());
                    componentHost = new ComponentHost(6, false);
                }
                // With still no id from either source, the missing dependency is logged and an
                // empty holder is kept, so later steps store no new id.
                if (componentHost.getCachedValue() == null || componentHost.getCachedValue().isEmpty()) {
                    Logger2.error("j0", "The Google Play Services Advertising Identifier feature is not available. Please include the google dependency / check the proguard rule");
                    AdLogger.logEvent(1, 2, "The Google Play Services Advertising Identifier feature is not available", null);
                    componentHost = new ComponentHost(6, false);
                }
            }
            String str4 = componentHost.getCachedValue();
            // The previously stored id is read before it is overwritten below, so it can be
            // compared with the current one.
            String str22 = (String) ClassDescriptor.getInstance().getValue(String.class, "amzn-dtb-idfa");
            // When there is a current id, a missing stored id sets the new flag and a different
            // stored id sets the changed flag. For stored "abc" and current "xyz" only the changed
            // flag is set, and equal ids set neither.
            if (componentHost.getCachedValue() != null && !StringUtils.isNullOrEmpty(str4)) {
                if (StringUtils.isNullOrEmpty(str22)) {
                    ClassDescriptor.getInstance().putValue(Boolean.TRUE, "amzn-dtb-adid-new");
                    Logger2.logDebug("Advertising identifier is new. Idfa=" + str4);
                } else if (!StringUtils.isNullOrEmpty(str22) && !str22.equals(str4)) {
                    ClassDescriptor.getInstance().putValue(Boolean.TRUE, "amzn-dtb-adid-changed");
                    Logger2.logDebug("Advertising identifier has changed. CurrentIdfa=" + str4 + " storedIdfa=" + str22);
                }
            }
            // A stored id with no current id also sets the new flag, and the stored id is left in
            // place.
            if (componentHost.getCachedValue() == null && !StringUtils.isNullOrEmpty(str22)) {
                ClassDescriptor.getInstance().putValue(Boolean.TRUE, "amzn-dtb-adid-new");
            }
            // Only a non-empty id is stored, so a failed lookup never erases the previously stored
            // id.
            if (!StringUtils.isNullOrEmpty(str4)) {
                if (str4 != null) {
                    ClassDescriptor.getInstance().putValue(str4, "amzn-dtb-idfa");
                } else {
                    ClassDescriptor.getInstance().putValue("", "amzn-dtb-idfa");
                }
            }
            // The tracking flag is stored only when it is known, and the old value is removed
            // first inside a block synchronized on the shared instance.
            if ((Boolean) componentHost.cachedValueTypeSecond != null) {
                ClassDescriptor classDescriptor2 = ClassDescriptor.getInstance();
                Boolean bool3 = (Boolean) componentHost.cachedValueTypeSecond;
                synchronized (classDescriptor2) {
                    ClassDescriptor.removeValue("amzn-dtb-oo");
                    if (bool3 != null) {
                        ClassDescriptor.putValue(bool3, "amzn-dtb-oo");
                    }
                }
            }
            Logger2.info("j0", "Advertising identifier intialization process complete");
            Logger2.logDebug("Google AdId intialized using Google Play Service. AdvertisingIdentifier=" + str4 + " isLimitAdTrackingEnabled=" + ((Boolean) componentHost.cachedValueTypeSecond));
        }
    }
}
