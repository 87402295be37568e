/*
 * Reads the loader's experimentLazy value, then, only when the experiment is enabled, runs
 * experimentEnabledBlock on the IO dispatcher with that value, the request and the experiment.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.Experiment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExperimentEnabledCoroutine(
    val repository: AdLoader2,
    val request: AdCacheKey,
    val experiment: Experiment
) {
    suspend fun run() {
        val multiplier = repository.experimentLazy.value
        if (experiment.isEnabled) {
            withContext(Dispatchers.IO) {
                experimentEnabledBlock(multiplier, request, experiment)
            }
        }
    }
}
