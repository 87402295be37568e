/*
 * Creates a new queue on each call, ordering cache entries by highest adTypePriority first, then
 * by highest sdkPriority.
 */
package ads.mediation2

import java.util.PriorityQueue

object PriorityQueueFactory : (String) -> PriorityQueue<CacheEntry> {
    override fun invoke(key: String): PriorityQueue<CacheEntry> = PriorityQueue(
        compareByDescending<CacheEntry> { it.adTypePriority }.thenByDescending { it.sdkPriority }
    )
}
