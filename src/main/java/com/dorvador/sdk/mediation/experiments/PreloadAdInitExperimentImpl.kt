/*
 * Value shape for a preload experiment: a limit, an adapters string and a cooldown in minutes.
 */
package com.dorvador.sdk.mediation.experiments

import androidx.annotation.Keep

@Keep
class PreloadAdInitExperimentImpl {
    @Keep
    data class PreloadAdInitExperimentValue(
        val limit : Int,
        val adapters: String,
        val coolDownPeriodInMinutes : Long
    )
}
