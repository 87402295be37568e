/*
 * Adapts ad callbacks to an AppOpenAdRenderer: clicks, impressions, opens and closes go to its
 * adCallback when one is set, and clicks, impressions and revenue also run the supplied lambdas.
 */
package ads.mediation2

import ads.mediation.AppOpenAdRenderer

class AdListenerBridge(
    val listener: AppOpenAdRenderer,
    private val onClick: () -> Unit,
    private val onImpression: () -> Unit,
    private val onRevenue: (Double, String, String) -> Unit,
) : AdEventCallbacks {
    /** The app-open renderer this bridge reports to; a failed show goes to its callback. */
    val renderer get() = listener

    override fun onAdClicked() {
        // A null adCallback skips only the renderer report; the click lambda below still runs.
        listener.adCallback?.reportAdClicked()
        onClick.invoke()
    }

    override fun onAdImpression() {
        listener.adCallback?.reportAdImpression()
        onImpression.invoke()
    }

    override fun onRevenue(adUnitId: String, revenue: Double, network: String) {
        com.bumptech.glide.c_2.G(
            revenue.toString(),
            "ad from $network with adunit $adUnitId and revenue"
        )
        // Revenue is passed first, then unit id and network, to match the lambda's parameter
        // order.
        onRevenue(revenue, adUnitId, network)
    }

    override fun onAdOpened() {
        listener.adCallback?.onAdOpened()
    }

    override fun onAdClosed() {
        listener.adCallback?.onAdClosed()
    }
}
