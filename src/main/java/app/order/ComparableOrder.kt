/*
 * Orders values by their natural Comparable ordering, ascending for order 0 and reversed for any
 * other order; reversed() swaps between the two shared instances.
 */
package app.order

import java.util.Comparator

class ComparableOrder(@JvmField val order: Int) : Comparator<Any> {

    companion object {
        @JvmField
        val ASCENDING = ComparableOrder(0)

        @JvmField
        val DESCENDING = ComparableOrder(1)
    }

    /**
     * Arguments that are not Comparable throw ClassCastException.
     */
    override fun compare(o1: Any, o2: Any): Int {
        return when (order) {
            0 -> (o1 as Comparable<Any>).compareTo(o2 as Comparable<Any>)
            else -> (o2 as Comparable<Any>).compareTo(o1 as Comparable<Any>)
        }
    }

    override fun reversed(): Comparator<Any> {
        return when (order) {
            0 -> DESCENDING
            else -> ASCENDING
        }
    }
}
