package time

import kotlin.time.Duration.Companion.milliseconds

/**
 * A span of milliseconds that reads as a duration in logs, e.g. "1m 5s".
 */
class ElapsedDuration(val millis: Long) {
    override fun toString(): String = millis.milliseconds.toString()
}
