package adevents

/**
 * Reports a shown interstitial's events to the host's mediation callback.
 */
abstract class AdFailureLogger {
    abstract fun onAdClicked()
    abstract fun onAdImpression()
    abstract fun onAdRevenuePaid(adUnitId: String, revenue: Double, network: String)
    abstract fun onAdOpened()
    abstract fun onAdClosed()
}
