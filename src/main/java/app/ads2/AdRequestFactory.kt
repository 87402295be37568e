package app.ads2

/**
 * Reports a shown banner's or native ad's events to the host's mediation callback.
 */
abstract class AdRequestFactory {
    abstract fun reportClick()
    abstract fun reportImpression()
    abstract fun reportRevenue(adUnitId: String, revenue: Double, network: String)
}
