/*
 * Identifies a cached ad by its ad unit, placement and sdk.
 */
package ads.mediation2

data class AdCacheKey(val adUnitId: String, val placementId: String, val sdk: String) {
    override fun toString(): String =
        "AdCacheMap(adUnitId=$adUnitId, placementId=$placementId, sdk=$sdk)"
}
