/*
 * Pairs a key with an optional integration version that defaults to empty.
 */
package com.dorvador.sdk.mediation

import androidx.annotation.Keep

@Keep
data class Settings(
    val key: String,
    val integrationVersion: String? = ""
)
