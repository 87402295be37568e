/*
 * Runs as a suspend lambda that narrows a placement's configured adapters to the requested ad unit
 * IDs, then hands the trimmed placement to AdLoader2.preloadPlacements. When the configuration has
 * no matching placement, it deletes that placement's view tracker instead.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.SDK
import kotlinx.coroutines.CoroutineScope

class PlacementFilterLambda(
    val outerManager: AdLoader2,
    val placement: AdRequest2,
    val adUnitIds: kotlin.collections.List<String>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) {
        // Nothing happens until a configuration is loaded.
        val configuration = outerManager.adConfiguration ?: return

        val matchedPlacement = AdLoader2.findPlacement(
            configuration,
            placement.placementName
        )

        if (matchedPlacement != null) {
            // Keep only adapters for the requested ad units (header bidding always stays)
            val remainingRequirements = matchedPlacement
                .requestConfigurations
                .mapNotNull { requirement ->
                    val matchedAdapters = requirement.sdkAdapters.filter { adapter ->
                        adUnitIds.contains(adapter.adUnitId) ||
                        adapter.sdk == SDK.HEADER_BIDDING
                    }

                    // The requirement is changed in place, so the shared configuration object
                    // keeps the filtered list.
                    requirement.sdkAdapters = matchedAdapters
                    if (requirement.sdkAdapters.isNotEmpty()) {
                        requirement
                    } else null
                }

            // Requirements left with no adapters are dropped. For example, adapters for units A
            // and B with a request for [B] keep only B's adapter.
            matchedPlacement.requestConfigurations = remainingRequirements
            AdLoader2.preloadPlacements(outerManager, placement, matchedPlacement)
        } else {
            val cacheManager = outerManager.experimentLazy.value
            val trackerDao = cacheManager.viewDao.value
            // A null DAO means no tracker is deleted.
            trackerDao?.deletePlacementViewTracker(placement.placementName)
        }
    }
}
