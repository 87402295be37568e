/*
 * Runs after a successful load. If the placement is now cached and the shared loaded flag is still
 * false, it launches the ad request and sets the flag, so later invocations sharing that Ref skip
 * the launch.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.Placement
import kotlin.jvm.internal.Ref
import unnamed.AdCallbackDispatcher

class AdFetchLambda(
    private val registry: AdLoader2,
    private val placement: Placement,
    private val loaded: Ref.BooleanRef,
    private val adUnitId: String,
    private val callback: AdCallbackDispatcher,
    private val adUnit: AdRequest2
) {
    suspend operator fun invoke(result: LoadSuccess<*>) {
        if (registry.isCached(placement) && !loaded.element) {
            registry.launchAdRequest(adUnitId, placement, callback, adUnit, true)
            loaded.element = true
        }
    }
}
