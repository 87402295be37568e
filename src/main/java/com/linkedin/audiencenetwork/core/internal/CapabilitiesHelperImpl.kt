/*
 * Answers whether the app holds a given permission, returning true, false, or null when the
 * running SDK cannot check it. isPermissionGranted sorts the name into one of four cases. It then
 * hands it to isGrantedRegular for a plain checkSelfPermission lookup, or to isGrantedSpecial,
 * which also guards on a minimum SDK and reports through the exception handler when called too
 * early. The Permissions object holds the names that need this routing.
 */
package com.linkedin.audiencenetwork.core.internal

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.linkedin.audiencenetwork.core.CapabilitiesHelper
import com.linkedin.audiencenetwork.core.exceptionhandler.LiUncaughtExceptionHandler

internal class CapabilitiesHelperImpl(
    private val appContext: Context,
    private val exceptionHandler: LiUncaughtExceptionHandler
) : CapabilitiesHelper {

    /**
     * Any string without the substring "permission" gives false with no system query, so "" or
     * "CAMERA" gives false while "android.permission.CAMERA" is checked.
     */
    override fun isPermissionGranted(permission: String): Boolean? {
        /**
        N.B. PERMISSION CHECK SPECIALS
        The NEARBY_DEVICES permission group exists only on SDKs 31 or higher.
        On lower SDKs the ACCESS_FINE_LOCATION permission is checked instead.

        The ACCESS_BACKGROUND_LOCATION and ACTIVITY_RECOGNITION permissions exist
        only on SDKs 29 or higher. On lower SDKs they cannot be checked, so null
        is returned.
        */
        return when {
            // Permission name is empty or not a permission
            permission.isEmpty() || !permission.contains(Permissions.PERMISSION) -> false

            // NEARBY_DEVICES specials
            isNearbyDevicesPermission(permission) ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // The group counts as granted when any one of the three Bluetooth permissions
                    // is held, and any stops at the first one found.
                    listOf(
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_ADVERTISE,
                        Manifest.permission.BLUETOOTH_CONNECT
                    ).any {
                        // Comparing to true turns a null from isGrantedSpecial into false, so the
                        // lambda always yields a Boolean.
                        isGrantedSpecial(
                            permission = it,
                            minSdkIntForPermission = Build.VERSION_CODES.S
                        ) == true
                    }
                } else {
                    isGrantedRegular(Permissions.ACCESS_FINE_LOCATION)
                }

            // ACCESS_BACKGROUND_LOCATION and ACTIVITY_RECOGNITION specials
            isAccessBackgroundLocationPermission(permission)
                || isActivityRecognitionPermission(permission) ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The outer SDK check uses the same level as minSdkIntForPermission, so
                    // isGrantedSpecial takes its normal branch here.
                    isGrantedSpecial(
                        permission = permission,
                        minSdkIntForPermission = Build.VERSION_CODES.Q
                    )
                } else {
                    null
                }

            // All other permissions
            else -> isGrantedRegular(permission)
        }
    }

    private fun isNearbyDevicesPermission(permission: String) =
        (permission == Permissions.NEARBY_DEVICES)

    private fun isAccessBackgroundLocationPermission(permission: String) =
        (permission == Permissions.ACCESS_BACKGROUND_LOCATION)

    private fun isActivityRecognitionPermission(permission: String) =
        (permission == Permissions.ACTIVITY_RECOGNITION)

    /**
     * Asks the system directly with no SDK guard; any result other than PERMISSION_GRANTED, such
     * as PERMISSION_DENIED, gives false.
     */
    private fun isGrantedRegular(permission: String) =
        (appContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)

    /**
     * Returns null rather than a Boolean when the running SDK is below minSdkIntForPermission,
     * after reporting the call; callers in this class check the SDK first.
     */
    private fun isGrantedSpecial(permission: String, minSdkIntForPermission: Int): Boolean? =
        if (Build.VERSION.SDK_INT >= minSdkIntForPermission) {
            (appContext.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED)
        } else {
            // Label for the report, e.g.
            // "android.permission.ACTIVITY_RECOGNITION.isGrantedSpecial()".
            val specialApi = "$permission.isGrantedSpecial()"
            exceptionHandler.reportNonFatalAndThrowInDebug(
                LOG_TAG
            ) {
                "'$specialApi' method should not be called on " +
                    "SDKs lower than $minSdkIntForPermission"
            }

            null
        }

    companion object {
        private const val LOG_TAG = "CapabilitiesHelperImpl"
    }
}

/**
 * Permission names that need special handling in [CapabilitiesHelperImpl].
 */
private object Permissions {
    /**
     * A permission group rather than a single permission, so isPermissionGranted expands it into
     * Bluetooth permissions instead of passing it to checkSelfPermission.
     */
    const val NEARBY_DEVICES = Manifest.permission_group.NEARBY_DEVICES
    const val ACCESS_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION
    const val ACTIVITY_RECOGNITION = Manifest.permission.ACTIVITY_RECOGNITION
    const val ACCESS_BACKGROUND_LOCATION = Manifest.permission.ACCESS_BACKGROUND_LOCATION
    /**
     * Substring that isPermissionGranted requires before treating a string as a permission name.
     */
    const val PERMISSION = "permission"
}
