/*
 * Two ad request strategies, each mapped to a one-letter code.
 */
package com.dorvador.sdk.mediation.experiments

import androidx.annotation.Keep

@Keep
enum class AdRequestStrategy constructor(val value: String) {
    PARALLEL("P"),
    SEQUENTIAL("S");

    companion object
}
