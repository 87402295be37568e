/*
 * Starts one ad load: it cancels the loader's running job, resolves the configuration and the
 * placement, then launches the request.
 */
package ads.mediation2

import app.analytics.reqSource
import unnamed.AdCallbackDispatcher

internal suspend fun AdLoadJob(
    adRequest: AdRequest2,
    source: AdLoader2,
    callback: AdCallbackDispatcher
) {
    source.cancelJob()
    // A missing configuration or placement ends the load early with error code 1 or 2 through the
    // callback.
    val adSettings = source.getAdConfiguration() ?: run {
        callback.onLoadFailed(AdError2(1, "Config not found"))
        return
    }
    val placement = source.findPlacement(adSettings, adRequest.label) ?: run {
        callback.onLoadFailed(AdError2(2, "Placement not found"))
        return
    }
    source.launchAdRequest(reqSource, placement, callback, adRequest, false)
}
