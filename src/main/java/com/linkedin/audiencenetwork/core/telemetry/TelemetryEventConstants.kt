package com.linkedin.audiencenetwork.core.telemetry

/**
 * A singleton object holding constants and variables related to telemetry events.
 *
 * @property sdkBuildType The build type of the SDK, either PRODUCTION or DEVELOPMENT.
 * @property sdkVariant The variant of this SDK: first party, third party, or custom.
 */
object TelemetryEventConstants {
    /**
     * TelemetryEvent reads these as defaults when an event is constructed, so later changes leave
     * existing events untouched.
     */
    var sdkBuildType: SdkBuildType = SdkBuildType.PRODUCTION
    var sdkVariant: SdkVariant = SdkVariant.THIRD_PARTY
}
