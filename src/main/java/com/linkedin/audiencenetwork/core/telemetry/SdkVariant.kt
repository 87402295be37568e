package com.linkedin.audiencenetwork.core.telemetry

/**
 * Enum class representing the variant of the SDK: first party, third party, or custom.
 */
enum class SdkVariant {
    /**
     * Serialized by name in TelemetryEvent, so renaming changes reported values.
     */
    LINKEDIN_FIRST_PARTY,
    THIRD_PARTY,
    CUSTOM,
}
