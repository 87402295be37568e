/*
 * Holds one cached ad with its two priorities, request time, unit id and placement.
 */
package ads.mediation2

data class CacheEntry(
    val sdkPriority: Double,
    val adTypePriority: Double,
    val ad: AdHost,
    val requestTimeInMs: Long,
    val adUnitId: String,
    val placement: String?,
    val fromHeaderBiddingSdk: Boolean
)
