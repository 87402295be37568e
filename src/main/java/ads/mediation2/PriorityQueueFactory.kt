package ads.mediation2

import java.util.PriorityQueue

object PriorityQueueFactory : (String) -> PriorityQueue<Any> {
    /**
     * The key is ignored; every call builds a new, empty queue.
     */
    override fun invoke(key: String): PriorityQueue<Any> = PriorityQueue(
        ComparatorWrapper(SortComparator(6), 1)
    )
}
