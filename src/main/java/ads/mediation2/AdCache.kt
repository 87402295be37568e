/*
 * Keeps cached ad entries in one priority queue per key, and creates the queue for a key the first
 * time that key is used.
 */
package ads.mediation2

import java.util.PriorityQueue
import java.util.concurrent.ConcurrentHashMap

object AdCache {
    val queues: ConcurrentHashMap<String, PriorityQueue<CacheEntry>> = ConcurrentHashMap()

    fun addCachedAd(key: String, entry: CacheEntry) {
        AdLogger.d { "Caching ad: ${entry.ad.hashCode()}" }

        val queue = queues.computeIfAbsent(key, PriorityQueueFactory)
        // Insertion locks the queue object itself, the same lock showAd holds while it prunes and
        // takes entries.
        synchronized(queue) {
            queue.add(entry)
        }
    }

    fun hasCachedAd(key: String): Boolean {
        return queues.containsKey(key) && !queues[key].isNullOrEmpty()
    }
}
