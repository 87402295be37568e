package com.linkedin.audiencenetwork.core.telemetry

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A data class representing a telemetry event.
 *
 * @property type The type of the telemetry event.
 * @property severity The severity of the telemetry event.
 * @property timestampInMillis The timestamp of the telemetry event in milliseconds.
 * @property description An optional description of the telemetry event.
 * @property buildType The build type of the SDK, defaulting to the SDK build type from TelemetryEventConstants.
 * @property variant The variant of the SDK, defaulting to the SDK variant from TelemetryEventConstants.
 */
@Serializable
data class TelemetryEvent(
    val type: TelemetryEventType,
    val severity: TelemetryEventSeverity,
    @SerialName("timestamp") val timestampInMillis: Long,
    val description: String? = null,
    val buildType: SdkBuildType? = TelemetryEventConstants.sdkBuildType,
    val variant: SdkVariant? = TelemetryEventConstants.sdkVariant,
)
