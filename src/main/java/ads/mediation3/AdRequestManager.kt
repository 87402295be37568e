/*
 * Collects device and placement fields into a request parameter map on a background coroutine and
 * hands the map to an AdLoadListener. It also fires tracking URLs through a lazily created HTTP
 * client.
 */
package ads.mediation3

import android.content.Context
import com.dorvador.sdk.mediation.AdType
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import ads.common.AdPricing
import ads.mediation2.AdConfiguration2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class AdRequestManager : CoroutineScope {
    private val lazyClient = lazy { createHttpClient() }
    /**
     * SupervisorJob keeps one failed request from cancelling the others launched on this scope.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    fun loadAd(
        adConfig: AdConfiguration2,
        context: Context,
        adSlot: AdType,
        responseListener: AdLoadListener
    ) {
        // onParamsBuilt runs on an IO thread, not the main thread; if building the map throws, it
        // is never called.
        launch { responseListener.onParamsBuilt(buildParams(adConfig, context, adSlot)) }
    }

    private suspend fun fetchAdvertisingInfo(context: Context): String =
        withContext(Dispatchers.IO) {
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        }

    @Suppress("HardwareIds")
    private suspend fun buildParams(
        adConfig: AdConfiguration2,
        context: Context,
        adSlot: AdType,
    ): Map<String, Any?> = buildMap {
        put("ifa", fetchAdvertisingInfo(context))
        put("bundle", context.packageName)
        val ua = System.getProperty("http.agent").orEmpty().ifEmpty {
            System.getProperty("http.agent").orEmpty()
        }
        put("ua", ua)
        put("placement_id", adConfig.placement.id)
        put("adunit_id", adConfig.adUnitId)
        put("adslot_type", adSlot.value)
        adConfig.adSizes?.let {
            if (it.isNotEmpty()) {
                // Width and height are maximised separately, so sizes 300x250 and 320x50 give
                // width 320 and height 250, a pair that need not match any listed size.
                put("width", it.maxByOrNull { it.width }?.width ?: 320)
                put("height", it.maxByOrNull { it.height }?.height ?: 50)
            }
        }
        // Entries are joined as key=value pairs separated by commas, for example a=1,b=2.
        put("targeting", AdPricing.resolveTargeting(adConfig, adConfig.targeting).entries.joinToString(",") {
            "${it.key}=${it.value}"
        })
    }

    /**
     * The HTTP client is created on the first call to this method, not when the manager is built.
     */
    fun trackUrl(url: String) {
        with(lazyClient.value) {
            sender.launch { sender.submit(url) }
        }
    }
}
