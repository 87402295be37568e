package ads.mediation2

import com.dorvador.sdk.mediation.Experiment
import com.dorvador.sdk.mediation.database.PlacementViewEntity
import experiment.PreloadExperiment

/**
 * Counts one view of an ad unit in its placement, the numbers the preload-on-init experiment picks
 * the most viewed placements by.
 */
internal suspend fun experimentEnabledBlock(holder: PreloadExperiment, key: AdCacheKey, experiment: Experiment) {
    val dao = holder.viewDao.value ?: return
    if (dao.getAll().any { it.placementId == key.placementId && it.adUnitId == key.adUnitId }) {
        dao.incrementViewCount(key.placementId, key.adUnitId)
    } else {
        dao.insert(PlacementViewEntity(adUnitId = key.adUnitId, placementId = key.placementId, viewCount = 1.0, lastViewTime = System.currentTimeMillis()))
    }
}
