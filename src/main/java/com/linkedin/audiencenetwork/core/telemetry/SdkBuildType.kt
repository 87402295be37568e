package com.linkedin.audiencenetwork.core.telemetry

/**
 * Enum class representing the build type of the SDK, which can be either DEVELOPMENT or PRODUCTION.
 */
enum class SdkBuildType {
    /**
     * Constant names are the serialized values, so renaming changes emitted telemetry.
     */
    DEVELOPMENT,
    PRODUCTION,
}
