/*
 * A callable action that asks the ad loader for a backfill of its request, but only when the
 * wrapped ad's sdk is SDK.APPLOVIN.
 */
package ads.mediation2

import com.dorvador.sdk.mediation.SDK

internal class ApplovinCheckAction(
    private val adWrapper: AdWrapper,
    private val adLoader: AdLoader2,
    private val adRequest: AdRequest2,
) : () -> Unit {

    override fun invoke() = with(adLoader) {
        if (adWrapper.sdk == SDK.APPLOVIN) {
            requestBackfill(adRequest)
        }
    }
}
