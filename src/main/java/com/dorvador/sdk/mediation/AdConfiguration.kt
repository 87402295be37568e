package com.dorvador.sdk.mediation

import androidx.annotation.Keep

/**
 * The root of the SDK's remote config file; Gson reads it from the stored JSON.
 */
@Keep
data class AdConfiguration(
    val sdkVersion: String,
    val refreshTimeInMinutes: Int? = null,
    val maxFetchRetry: Int? = null,
    val config: Config
)
