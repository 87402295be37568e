package com.linkedin.audiencenetwork.core.logging

/**
 * Indicates the different levels of detail that can be added to Logcat.
 */
enum class LogcatLoggingLevel {
    ERROR,
    WARN,
    INFO,
    DEBUG,
    /**
     * DISABLED comes after the levels, which run from least to most detail.
     */
    DISABLED
}
