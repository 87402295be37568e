/*
 * Immutable value pairing a bid price range string with an ad unit id.
 */
package app.adapter

data class ServerParameter(val yieldGroupBidPriceRange: String,
        val adUnitId: String)
