/*
 * Forwards one rewarded ad's events to a RewardedAdListener. For click, impression, dismissal and
 * paid revenue it then runs a matching callback, and in each of those four methods the listener is
 * notified before the callback.
 */
package ads.mediation2

import ads.listener.RewardedAdListener

class AdEventForwarder(
    val listener: RewardedAdListener,
    private val clickCallback: () -> Unit,
    private val impressionCallback: () -> Unit,
    private val dismissCallback: () -> Unit,
    private val paidCallback: (Double, String, String) -> Unit
) : AdEventCallback {

    override fun onRevenuePaid(adUnitId: String, revenue: Double, network: String) {
        listener.onPaidEvent(adUnitId, revenue, network)
        // The callback takes revenue first, then adUnitId and network, which is not the order the
        // listener receives.
        paidCallback(revenue, adUnitId, network)
    }

    /**
     * onVideoStart and onVideoComplete only notify the listener and run no task.
     */
    fun onVideoComplete() {
        listener.onVideoComplete()
    }

    fun onDismissed() {
        listener.onAdClosed()
        dismissCallback()
    }

    fun onVideoStart() {
        listener.onVideoStart()
    }

    override fun onAdClicked() {
        listener.onAdClicked()
        clickCallback()
    }

    override fun onAdImpression() {
        listener.onAdImpression()
        impressionCallback()
    }
}
