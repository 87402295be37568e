/*
 * Records a monotonic nanosecond reading and compares readings through saturating differences,
 * treating readings of Long.MAX_VALUE and Long.MIN_VALUE as infinite. readingAfter measures the
 * time elapsed from a mark to now, and compareTo orders two marks by the sign of their difference.
 * Equality and the hash depend only on the reading.
 */
package time

import support.AdRequestFactory

internal class TimeMark(val reading: Long) : TimeSourceMark, Comparable<TimeMark> {

    companion object {
        @JvmStatic
        fun readingAfter(mark: Long): Long {
            val now = SystemNanoTimeSource.elapsedNanos()
            val unit = DurationUnit.NANOSECONDS
            // Long.MAX_VALUE and Long.MIN_VALUE readings are infinite
            if ((mark - 1L or 1L) == Long.MAX_VALUE) {
                return Duration.negate(AdRequestFactory.infinityOfSign(mark))
            } else {
                return AdRequestFactory.saturatingDiff(now, mark, unit)
            }
        }
    }

    /**
     * The result is the sign of reading minus other. For example, 100 against 40 gives a
     * difference of 60, so the result is positive. Two equal infinite readings give 0, and an
     * infinite other gives the negated infinity of its sign.
     */
    override fun compareTo(other: TimeMark): Int {
        val unit = DurationUnit.NANOSECONDS
        val other = other.reading
        val reading = this.reading

        val diff: Long
        if ((other - 1L or 1L) == Long.MAX_VALUE) {
            diff = if (reading == other) {
                -0L
            } else {
                Duration.negate(AdRequestFactory.infinityOfSign(other))
            }
        } else {
            diff = if ((reading - 1L or 1L) == Long.MAX_VALUE) {
                AdRequestFactory.infinityOfSign(reading)
            } else {
                AdRequestFactory.saturatingDiff(reading, other, unit)
            }
        }

        return Duration.compare(diff, 0L)
    }

    override fun hashCode(): Int {
        return reading.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        return other is TimeMark && reading == other.reading
    }

    /**
     * The text uses the ValueTimeMark prefix, not this class's name.
     */
    override fun toString(): String = "ValueTimeMark(reading=$reading)"
}
