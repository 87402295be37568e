/*
 * Passes each ad callback to an AdFailureLogger; clicks, impressions and revenue also run the
 * caller's lambdas, while opens and closes reach only the logger.
 */
package ads.mediation2

import adevents.AdFailureLogger

class AdListenerAdapter(
    val listener: AdFailureLogger,
    val onClick: () -> Unit,
    val onImpression: () -> Unit,
    val onRevenue: (Double, String, String) -> Unit,
) : AdEventCallbacks {
    override fun onAdClicked() {
        listener.onAdClicked()
        onClick()
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        onImpression()
    }

    override fun onRevenue(adUnitId: String, revenue: Double, network: String) {
        listener.onAdRevenuePaid(adUnitId, revenue, network)
        // The lambda takes revenue first, so the arguments are reordered from the callback's
        // unit-id-first order.
        onRevenue.invoke(revenue, adUnitId, network)
    }

    override fun onAdOpened() {
        listener.onAdOpened()
    }

    override fun onAdClosed() {
        listener.onAdClosed()
    }
}
