/*
 * The ad endpoint's reply: a success flag, the ads list (empty by default) and an optional error.
 */
package com.dorvador.sdk.mediation.dorvador

import androidx.annotation.Keep
import f6.c_2

@Keep
internal data class AdResponse(
    @field:c_2("success") val success: Boolean,
    @field:c_2("ads") val ads: List<Ad> = emptyList(),
    @field:c_2("error") val error: Error? = null
)
