/*
 * Reads the stored remote and amzpp configs through the repository's DAOs, giving null when a DAO
 * is absent, and picks the winning header-bidding result. selectBestBid waits for every partner's
 * Deferred and then returns the LoadSuccess with the highest ecpm.
 */
package app.continuations

import com.dorvador.sdk.mediation.remote_config.db.RemoteConfig
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigAmazon
import app.fetch.ConfigSource
import ads.mediation2.AdError2
import ads.mediation2.AdResult
import ads.mediation2.CacheEntry
import ads.mediation2.FailureResult
import ads.mediation2.LoadSuccess
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.awaitAll

internal suspend fun getRemoteConfig(repository: ConfigSource): RemoteConfig? =   repository.remoteConfigDao?.getRemoteConfig(repository.sdkVersion)?:null

internal suspend fun getAmazonConfig(repository: ConfigSource): RemoteConfigAmazon? =   repository.amzppConfigDao?.getAmazonConfig()?:null

internal suspend fun selectBestBid(partners: List<Deferred<AdResult>>): AdResult {

        val result=partners.awaitAll()

        result.filterIsInstance<FailureResult>().forEach {

            val error = it.error
            if (error != null && error.errorMessage != null) {
                error.errorCode.toString()
            }
        }

        val successs = result.filterIsInstance<LoadSuccess<CacheEntry>>()

        // With no success it returns a FailureResult with code 4. A null ecpm counts as 0.0, so
        // ads at 1.2, null and 0.8 yield the 1.2 one. The !! cannot fire because the list is
        // non-empty here.
        return if (successs.isEmpty()) {

            FailureResult(AdError2(4, "No fill from header bidding partner"))


        } else successs.maxByOrNull {

            it.cacheEntry.ad.ecpm ?: 0.0

        }!!
}
