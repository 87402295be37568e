package ads.mediation

import android.os.Bundle
import org.json.JSONObject

/**
 * Both values are optional strings that are passed through unparsed.
 */
data class ServerParameter(
        val placementId: String?,
        val yieldGroupBidPriceRange: String?
) {
    companion object {
        /**
         * Reads the JSON string that the host passes under "parameter"; null when it is missing or
         * not JSON.
         */
        fun parse(serverParameters: Bundle): ServerParameter? = runCatching {
            JSONObject(serverParameters.getString("parameter") ?: return null).let {
                ServerParameter(it.optString("placement_id").ifEmpty { null }, it.optString("yield_group_bid_price_range").ifEmpty { null })
            }
        }.getOrNull()
    }
}
