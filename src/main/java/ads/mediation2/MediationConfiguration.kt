/*
 * Per-partner settings handed to loadAd, with MediationConfiguration2 as an alias of this type.
 */
package ads.mediation2

data class MediationConfiguration(
    val id: String,
    val isInitialized: Boolean?,
    val integrationVersion: String?,
    val fromCustomAdapter: Boolean,
    val contentRating: String?,
)

typealias MediationConfiguration2 = MediationConfiguration
