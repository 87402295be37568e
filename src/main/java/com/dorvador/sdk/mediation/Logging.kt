/*
 * Logging settings; batchSize defaults to 50, uploadImmediately to false, and enabledAdTypes may
 * be null.
 */
package com.dorvador.sdk.mediation

import androidx.annotation.Keep

@Keep
data class Logging(val isLogEnabled: Boolean, val enabledAdEventTypes: List<String>?,
                   val enabledAdTypes: Map<String, List<String>>? = null, val uploadImmediately: Boolean = false,
                   val batchSize: Int = 50)
