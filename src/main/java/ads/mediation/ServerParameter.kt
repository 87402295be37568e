package ads.mediation

/**
 * Both values are optional strings that are passed through unparsed.
 */
data class ServerParameter(
        val placementId: String?,
        val yieldGroupBidPriceRange: String?
)
