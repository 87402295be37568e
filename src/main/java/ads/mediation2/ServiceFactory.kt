/*
 * Builds one object chosen by kind from the loader's context and configuration provider: the ad
 * configuration, a PriceConfig, an event batch uploader, an analytics session, a reporting client,
 * or, for any other kind, an AdConfigHolder.
 */
package ads.mediation2

import app.analytics.AnalyticsSession
import app.analytics.BatchSender
import app.analytics.DeviceInfo2
import app.analytics.EventBatchUploader
import app.analytics.EventRecorder
import app.continuations.getAmazonConfig
import app.reporting.ReportingClient
import ad.config.AdConfigHolder
import com.dorvador.sdk.mediation.amazon.PriceConfig
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

internal class ServiceFactory(
    private val loader: AdLoader2,
    private val kind: Int,
) : () -> Any? {

    override fun invoke(): Any? {
        // The loader's context must be set first; a null throws NullPointerException, even for
        // kind 0, which does not use it.
        val ctx = loader.context!!
        val provider = loader.adConfigurationProvider
        return when (kind) {

            0 -> provider.getAdConfiguration()

            // Uses the same blocking fetch and Gson parse as getAdConfiguration, but through
            // getAmazonConfig; a null config yields null.
            1 -> {
                val cfgJson = provider.remoteConfiguration.configRef?.let {
                    val remote = runBlocking(Dispatchers.IO) {
                        getAmazonConfig(it)
                    }
                    remote?.config
                }
                val gson = Gson()
                gson.fromJson(cfgJson.toString(), PriceConfig::class.java)
            }

            2 -> {
                val recorder = EventRecorder

                EventBatchUploader(ctx, BatchSender(), provider)
            }

            3 -> {
                val deviceInfo = DeviceInfo2(ctx)
                AnalyticsSession(ctx, deviceInfo)
            }

            4 -> ReportingClient(ctx)

            else -> AdConfigHolder(ctx, provider)
        }
    }
}
