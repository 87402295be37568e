package com.linkedin.audiencenetwork.core.internal.auth

import android.os.Build
import com.linkedin.audiencenetwork.core.SdkProperty
import com.linkedin.audiencenetwork.core.auth.AuthenticationService
import com.linkedin.audiencenetwork.core.data.LanSdkClient
import com.linkedin.audiencenetwork.core.data.LanSdkDataProvider
import com.linkedin.audiencenetwork.core.data.LanSdkDevice
import com.linkedin.audiencenetwork.core.data.LanSdkPublisher
import com.linkedin.audiencenetwork.core.data.MobilePublisher
import kotlinx.serialization.json.Json

/**
 * Implements the [LanSdkDataProvider]
 */
internal class LanSdkDataProviderImpl(
    @SdkProperty("CLIENT_APPLICATION_ID") private val clientAppId: String,
    @SdkProperty("CLIENT_VERSION") private val clientVersion: String,
    @SdkProperty("LAN_SDK_VERSION") private val lanSdkVersion: String,
    private val authenticationService: AuthenticationService
) : LanSdkDataProvider {
    /** @see [LanSdkDataProvider.getLanSdkClient] */
    override val lanSdkClient: LanSdkClient
        get() = LanSdkClient(
            clientSessionId = authenticationService.clientSessionUUID,
            lanSdkDevice = lanSdkDevice,
            lanSdkPublisher = lanSdkPublisher
        )

    /** @see [LanSdkDataProvider.getLanSdkClientInJSONFormat] */
    override val lanSdkClientInJSONFormat: String
        get() = Json.encodeToString(LanSdkClient.serializer(), lanSdkClient)

    /** @see [LanSdkDataProvider.getLanSdkDevice] */
    override val lanSdkDevice: LanSdkDevice
        get() = LanSdkDevice(
            platformVersion = Build.VERSION.SDK_INT.toString(),
            platform = "ANDROID",
            platformName = "Android OS",
            name = "${
                if (Build.MODEL != Build.UNKNOWN) {
                    if (Build.BRAND != Build.UNKNOWN) {
                        if (Build.MODEL.startsWith(Build.BRAND, true)) {
                            Build.MODEL
                        } else {
                            "${Build.BRAND.replaceFirstChar(Char::uppercaseChar)} ${Build.MODEL}"
                        }
                    } else {
                        "unknown"
                    }
                } else {
                    "unknown"
                }
            }"
        )

    /** @see [LanSdkDataProvider.getLanSdkPublisher] */
    override val lanSdkPublisher: LanSdkPublisher
        get() = LanSdkPublisher(
            mobilePublisher = mobilePublisher
        )

    /** @see [LanSdkDataProvider.getMobilePublisher] */
    override val mobilePublisher: MobilePublisher
        get() = MobilePublisher(
            clientVersion,
            lanSdkVersion.split("-")[0],
            clientAppId
        )
}
