/*
 * Pairs an ad unit ID with its yield-group bid price range string.
 */
package app.params

data class ServerParameter(
    val yieldGroupBidPriceRange: String,
    val adUnitId: String
)
