/*
 * Wraps a nullable list of enabled targeting set names.
 */
package com.dorvador.sdk.mediation

import androidx.annotation.Keep

@Keep
data class Targeting(
    val enabledTargetingSets: List<String>?
)
