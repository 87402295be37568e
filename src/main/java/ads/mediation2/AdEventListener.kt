/*
 * Adapts AdEvent2 callbacks: each paid, click or impression event is first reported to the wrapped
 * AdEvent3, then passed to the matching callback given by the caller.
 */
package ads.mediation2

class AdEventListener(
    private val listener: AdEvent3,
    private val onClickCallback: () -> Unit,
    private val onImpressionCallback: () -> Unit,
    private val onRevenueCallback: (paidValue: Double, adUnitId: String, networkName: String) -> Unit,
) : AdEvent2 {
    override fun onPaidEvent(adUnitId: String, paidValue: Double, network: String) {
        listener.reportRevenue(adUnitId, paidValue, network)
        // The callback takes paidValue before adUnitId, unlike the order of onPaidEvent.
        onRevenueCallback(paidValue, adUnitId, network)
    }

    override fun onAdClicked() {
        listener.reportClick()
        onClickCallback()
    }

    override fun onAdImpression() {
        listener.reportImpression()
        onImpressionCallback()
    }
}
