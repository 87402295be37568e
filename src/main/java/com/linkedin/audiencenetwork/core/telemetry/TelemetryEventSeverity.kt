package com.linkedin.audiencenetwork.core.telemetry

/**
 * Enum class representing the severity of a telemetry event, which can be INFO, WARNING, or CRITICAL.
 */
enum class TelemetryEventSeverity {
    /**
     * These names appear in serialized events, so renaming alters the output.
     */
    INFO,
    WARNING,
    CRITICAL,
}
