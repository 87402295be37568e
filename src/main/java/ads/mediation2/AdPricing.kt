package ads.mediation2

/**
 * A yield group's bid price range, as the host's server parameters give it: "1.5" or "1.0-3.0".
 */
object AdPricing {
    data class PriceRange(val minPrice: Double, val maxPrice: Double) {
        /** The price the network bids at least. */
        val price get() = minPrice
    }

    /** The range of a header-bidding partner's yield group; null when it isn't a price. */
    fun forPartner(range: String?): PriceRange? {
        val bounds = range?.split('-')?.map { it.trim().toDoubleOrNull() ?: return null } ?: return null
        return PriceRange(bounds.first(), bounds.last())
    }

    fun findPricing(range: String?) = forPartner(range)
}

fun Double.isWithinRangeInclusive(min: Double, max: Double) = this in min..max
