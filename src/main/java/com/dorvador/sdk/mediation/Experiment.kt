/*
 * Describes one experiment; duration defaults to zero minutes, value to null and decayRateInDays
 * to 1.
 */
package com.dorvador.sdk.mediation

import androidx.annotation.Keep

@Keep
data class Experiment(
    val id: String,
    val isEnabled: Boolean,
    val durationInMinutes: Int = 0,
    val value: String? = null,
    val decayRateInDays: Int? = 1
)
