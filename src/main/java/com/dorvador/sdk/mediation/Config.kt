/*
 * Groups the mediation settings into one immutable value: partners, placements, logging and
 * targeting must be given, while the other fields default to off or null.
 */
package com.dorvador.sdk.mediation

import androidx.annotation.Keep

@Keep
data class Config(
    val adPartners: List<AdPartner>,
    val placements: List<Placement>,
    val logging: Logging,
    val targeting: Targeting,
    val dorvaDorEndPointUrl: String?,
    val loadAdSequential: Boolean = false,
    val enableBackfillAdRequestOnAdImpression: Boolean = false,
    val experiments: List<Experiment>? = null,
    val preloadEnabledAdapters: List<SDK>? = null
)
