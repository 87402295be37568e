package ads.mediation2

/**
 * Size of a mediation ad, with an optional id.
 */
data class MediationAdSize(
    val width: Int,
    val height: Int,
    val id: String?,
)
