/*
 * Adds hostname under "h" to PerfEventBase's JSON, and refreshFlag under "rf" only when it is set.
 * Equality and hashing use only result and hostname, so refreshFlag never affects them.
 */
package metrics

import ads.aps.view.ReportUtils
import results.ResultCodes

class PerfAaxBidEvent(override val result: Int, val hostname: String) :
    PerfEventBase(result) {

    var refreshFlag: Boolean? = null

    override fun toJson() = super.toJson().apply {
        put("h", hostname)
        refreshFlag?.let { put("rf", it) }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PerfAaxBidEvent) return false

        if (result != other.result) return false
        if (hostname != other.hostname) return false

        return true
    }

    override fun hashCode(): Int {
        // ResultCodes.hash maps the result code before it is weighted by 31.
        return hostname.hashCode() + ResultCodes.hash(result) * 31
    }

    override fun toString() =
        "ApsMetricsPerfAaxBidEvent(result=${ReportUtils.statusToString(result)}, hostname=$hostname)"
}
