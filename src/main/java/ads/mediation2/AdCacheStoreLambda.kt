/*
 * Handles the outcome of one placement load job. The job is first removed from the shared pending
 * list. A LoadSuccess is then stored in AdCache under the placement id, and any other result hands
 * the placement back to registry.preloadPlacementAds with the same list and callback.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.Placement
import kotlinx.coroutines.Job

class AdCacheStoreLambda(
    private val pending: ArrayList<Job>,
    private val loader: Job,
    private val placement: Placement,
    private val loadMode: Int,
    private val onLoaded: AdFetchLambda,
    private val registry: AdLoader2
) {
    suspend operator fun invoke(result: Any) {
        pending.remove(loader)
        when (result) {
            is LoadSuccess<*> -> {
                AdCache.addCachedAd(placement.id, result.entry)
                // Only load mode 0 passes the success on to the AdFetchLambda; other modes just
                // cache it.
                if (loadMode == 0) {
                    onLoaded(result)
                }
            }

            else -> {
                registry.preloadPlacementAds(placement, pending, onLoaded)
            }
        }
    }
}
