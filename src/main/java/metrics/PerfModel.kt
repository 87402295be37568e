/*
 * Mutable performance metrics event of type "p" whose fields are filled after construction. toJson
 * writes them under short keys and skips nulls. Nested events are written as their own JSON
 * objects. Equality, hashing and toString consider only networkName, so models with different bids
 * or events but the same network compare equal.
 */
package metrics

import org.json.JSONObject

class PerfModel : BaseMetricsEvent() {
    override val eventType: String = "p"

    var networkName: String? = null
    var bidId: String? = null
    var creativeId: String? = null
    var videoFilled: Boolean? = null
    var adFormat: String? = null
    var bannerEvent: PerfAaxBidEvent? = null
    var fullscreenEvent: FullscreenEvent? = null
    var interstitialEvent: InterstitialEvent? = null
    var completeEvent: CompleteEvent? = null
    var videoCompleteEvent: VideoCompleteEvent? = null

    override fun toJson(): JSONObject {
        return JSONObject().apply {
            // The qualifier is needed because inside apply, this is the JSONObject being built,
            // and timestamp comes from BaseMetricsEvent.
            put("t", this@PerfModel.timestamp)
            networkName?.let { put("nw", it) }
            bidId?.let { put("bi", it) }
            creativeId?.let { put("ci", it) }
            videoFilled?.let { put("vf", it) }
            adFormat?.let { put("af", it) }
            bannerEvent?.let { put("be", it.toJson()) }
            fullscreenEvent?.let { put("fe", it.toJson()) }
            interstitialEvent?.let { put("ie", it.toJson()) }
            completeEvent?.let { put("ce", it.toJson()) }
            videoCompleteEvent?.let { put("vce", it.toJson()) }
        }
    }

    /**
     * Only the banner event decides validity; the other fields may all be null.
     */
    override fun isValid() = bannerEvent != null

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PerfModel) return false

        if (networkName != other.networkName) return false

        return true
    }

    override fun hashCode(): Int {
        return networkName?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ApsMetricsPerfModel(networkName=$networkName)"
    }
}
