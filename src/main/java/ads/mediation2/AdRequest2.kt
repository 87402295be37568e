package ads.mediation2

import android.content.Context

/**
 * One ad request of the host for a placement. As a data class it is the key under which the
 * request's session waits in AdLoader2.pendingPlacements. bidPrice is the yield group's bid price
 * range from the server parameters; a request that carries one is a header-bidding request.
 */
data class AdRequest2(
    val context: Context,
    val placement: String,
    val extras: MutableMap<String, String>,
    val bidPrice: String?,
    var contentUrl: String? = null,
    val width: Int? = null,
    val height: Int? = null,
    val keyword: String? = null,
) {
    val placementName get() = placement
    val placementId get() = placement
    val label get() = placement
    val headerBiddingSdk get() = bidPrice
}

typealias AdRequest = AdRequest2
typealias AdLoadRequest = AdRequest2
