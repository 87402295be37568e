/*
 * Extension helpers that read ad-network settings from mediation server parameters, report adapter
 * and SDK versions, build mediation load errors, gate ad loading on SDK initialization through
 * RenlaRixHelper.initSdk, and map AdMob banner sizes to the SDK's fixed sizes. Parameter lookups
 * first try a direct bundle key and then fall back to a JSON string stored under "parameter". Any
 * exception while reading parameters or parsing versions is logged through StabilityHelper and
 * becomes null or VersionInfo(0, 0, 0), so callers never see the throw.
 */
package com.google.ads.mediation.renlarix

import android.content.Context
import android.os.Bundle
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.VersionInfo
import com.renlarix.sdk.RenlaRix
import com.renlarix.sdk.RenlaRixBannerAd
import com.renlarix.sdk.StabilityHelper
import org.json.JSONObject

val MediationConfiguration.appKeyOrNull: String?
    get() = getParamOrNull(RenlaRixHelper.PARAM_NAME_APP_KEY)

/**
 * A null server-parameter bundle yields null without reaching the bundle lookup.
 */
fun MediationAdConfiguration.getParamOrNull(paramName: String): String? = try {
    if (serverParameters == null) null else serverParameters.getParamOrNull(paramName)
} catch (t: Throwable) {
    StabilityHelper.logException(this, t)
    null
}

val MediationAdConfiguration.appKeyOrNull: String?
    get() = getParamOrNull(RenlaRixHelper.PARAM_NAME_APP_KEY)

fun MediationConfiguration.getParamOrNull(paramName: String): String? = try {
    if (serverParameters == null) null else serverParameters.getParamOrNull(paramName)
} catch (t: Throwable) {
    StabilityHelper.logException(this, t)
    null
}

/**
 * Retrieve a string parameter by its key, looking first in the extras
 * bundle, and then in the "parameter" JSONObject if no extra was found.
 */
private fun Bundle.getParamOrNull(paramName: String): String? = try {

    // A direct key wins even when its value is null or not a String, so the JSON fallback is then
    // skipped.
    if (containsKey(paramName)) {
        getString(paramName)
    } else {
        // Malformed JSON throws here and is turned into null by the catch below.
        val obj = getString("parameter")?.let { JSONObject(it) }
        obj?.run {
            if (has(paramName)) obj.getString(paramName) else null
        }
    }
} catch (t: Throwable) {
    StabilityHelper.logException(this, t)
    null
}

val RenlaRixAdapter.adapterVersionInfo: VersionInfo
    get() = try {
        "1.9.3.0".split("-").first().split(".").run {
            if (size >= 4) {
                VersionInfo(this[0].toInt(), this[1].toInt(), this[2].toInt() * 100 + this[3].toInt())
            } else {
                VersionInfo(0, 0, 0)
            }
        }
    } catch (t: Throwable) {
        StabilityHelper.logException(this, t)
        VersionInfo(0, 0, 0)
    }

val RenlaRixAdapter.renlaRixSdkVersionInfo: VersionInfo
    get() = try {
        // Example: "4.2.1-beta" gives VersionInfo(4, 2, 1); fewer than three parts gives 0.0.0,
        // and a non-numeric part throws NumberFormatException, which is caught.
        RenlaRix.getSdkVersion().split("-").first().split(".").run {
            if (size >= 3) {
                VersionInfo(this[0].toInt(), this[1].toInt(), this[2].toInt())
            } else {
                VersionInfo(0, 0, 0)
            }
        }
    } catch (t: Throwable) {
        StabilityHelper.logException(this, t)
        VersionInfo(0, 0, 0)
    }

/**
 * A missing parameter stays null; otherwise only "true" in any letter case gives true, and every
 * other text gives false.
 */
fun MediationAdConfiguration.getBooleanParamOrNull(paramName: String): Boolean? =
    getParamOrNull(paramName)?.toBoolean()

internal val MediationAdConfiguration.initiallyMutedOrNull: Boolean?
    get() = getBooleanParamOrNull(RenlaRixHelper.PARAM_NAME_INITIALLY_MUTED)

internal val MediationAdConfiguration.placementIdOrNull: String?
    get() = getParamOrNull(RenlaRixHelper.PARAM_NAME_PLACEMENT_ID)

fun AdMobError(code: Int, message: String): AdError =
    AdError(code, message, "com.google.ads.mediation.renlarix")

internal fun MediationAdLoadCallback<*, *>.onAdapterInternalFailure() =
    onFailure(
        AdMobError(
            1,
            "Can't load RenlaRix Ad internal error"
        )
    )

internal fun MediationAdLoadCallback<*, *>.onAdNotFilledFailure() =
    onFailure(
        AdMobError(
            1,
            "Can't load RenlaRix Ad due no fill"
        )
    )

/**
 * Both appKey and placementId must be non-blank before initialization starts; otherwise the load
 * fails with code 8 and the SDK is not touched.
 */
internal fun RenlaRixAdapter.initializeSdkForAdLoad(
    adConfiguration: MediationAdConfiguration,
    adLoadCallback: MediationAdLoadCallback<*, *>,
    sdkInitSuccessBlock: (placementId: String) -> Unit
) {
    val context: Context = adConfiguration.context
    val appKey = adConfiguration.appKeyOrNull
    val placementId = adConfiguration.placementIdOrNull

    if (!appKey.isNullOrBlank() && !placementId.isNullOrBlank()) {
        // The callback runs at once if this appKey is already initialized, or later when the
        // pending initialization reports success or error.
        RenlaRixHelper.initSdk(context, appKey) { initSuccess: Boolean ->
            if (initSuccess) {
                sdkInitSuccessBlock(placementId)
            } else {
                adLoadCallback.onFailure(AdMobError(0, "RenlaRix SDK initialization error"))
            }
        }
    } else {
        adLoadCallback.onFailure(
            AdMobError(
                8,
                "Missing App ID"
            )
        )
    }
}

internal val AdSize.renlaRixAdSize: RenlaRixBannerAd.AdSize
    get() {
        val height = height
        val width = width
        return if (width == 320 && height == 50)
            RenlaRixBannerAd.AdSize.BANNER_320x50
        else if (width == 300 && height == 50)
            RenlaRixBannerAd.AdSize.BANNER_300x50
        else if (width == 300 && height == 250)
            RenlaRixBannerAd.AdSize.BANNER_300x250
        else if (width == 728 && height == 90)
            RenlaRixBannerAd.AdSize.BANNER_728x90
        else {
            // Sizes with no exact match fall back by shape: 336x280 has ratio 1.2 and maps to
            // 300x250; 970x90 has ratio about 10.8 and width over 520, so it maps to 728x90;
            // 468x60 has ratio 7.8 but width 468, so it maps to 320x50.
            val aspectRatio: Float = width.toFloat() / height
            if (aspectRatio < 3f) RenlaRixBannerAd.AdSize.BANNER_300x250
            else if (width > 320 + 200) RenlaRixBannerAd.AdSize.BANNER_728x90
            else RenlaRixBannerAd.AdSize.BANNER_320x50
        }
    }
