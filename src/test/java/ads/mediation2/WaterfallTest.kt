package ads.mediation2

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import ads.mediation.BannerAdRenderer
import ads.mediation.ServerParameter
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigDatabase
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import mediation.MediationHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import startup.SdkInitListener
import unnamed.AdCallbackDispatcher
import java.io.File
import java.nio.file.Files
import kotlin.concurrent.thread

/**
 * AdLoader2's waterfall over two test networks: the order of the requests in parallel and in
 * sequence, the cache serving the next request, and the failure when every network fails.
 */
@RunWith(RobolectricTestRunner::class)
class WaterfallTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val requests = mutableListOf<String>()

    /** A network that fills a banner of an ad unit at its price, later, or answers no fill (no price). */
    private inner class TestNetwork(private val prices: Map<String, Double>) : AdFormatLoader {
        override fun initialize(context: Context, config: MediationConfiguration2, listener: SdkInitListener) = listener.onInitialized()

        override fun loadBannerAd(adConfig: AdConfiguration2, loadCallback: AdLoadContinuation) {
            requests += adConfig.adUnitId
            Handler(Looper.getMainLooper()).post {
                val price = prices[adConfig.adUnitId]
                if (price == null) loadCallback.onFailure(AdError2(3, "no fill")) else loadCallback.onSuccess(TestBanner(adConfig, price))
            }
        }
    }

    private class TestBanner(config: AdConfiguration2, override val ecpm: Double?) : BannerAdHandle {
        override val adType = AdType.BANNER
        override val sdk = config.sdk!!
        override val timeoutMillis = config.ttl
        override val view: View = TextView(config.context).apply { text = config.adUnitId }
        override fun setListener(listener: AdEvent2) {}
    }

    @Before
    fun clearStore() {
        // Robolectric keeps the process's statics between tests: each starts with no config and no ad.
        thread { RemoteConfigDatabase.getInstance(context)?.clearAllTables() }.join()
        AdCache.queues.clear()
    }

    @After
    fun clearConfig() {
        System.clearProperty("stubs.server.configDir")
    }

    /** Serves a config whose placement "p" asks admob's units a1 (priority 1) and a2 (2), then gam's g1. */
    private fun loaderFor(flow: String?): AdLoader2 {
        val adapter = { sdk: String, unit: String, priority: Double ->
            """{"name":"$sdk","adUnitId":"$unit","priority":$priority,"ttl":30,"descriptionUrl":"","adSlot":"","minAdDuration":0,"maxAdDuration":0}"""
        }
        val experiments = flow?.let { ""","experiments":[{"id":"adRequestFlowExp","isEnabled":true,"value":"$it"}]""" } ?: ""
        val folder = Files.createTempDirectory("config").toFile()
        File(folder, "com_braretia_stopwatch_2.1.2.txt").writeText("""{"sdkVersion":"2.1.2","config":{
            "adPartners":[],"placements":[{"id":"p","requestConfigurations":[
              {"adType":"banner","priority":2.0,"sdkAdapters":[${adapter("admob", "a1", 1.0)},${adapter("admob", "a2", 2.0)}]},
              {"adType":"banner","priority":1.0,"sdkAdapters":[${adapter("gam", "g1", 1.0)}]}]$experiments}],
            "logging":{"isLogEnabled":false},"targeting":{}}}""")
        System.setProperty("stubs.server.configDir", folder.path)
        MediationHost.start()
        val settings = RemoteConfiguration()
        return AdLoader2(context, settings, AdConfigurationProvider(settings, context)).also {
            runBlocking { it.initRemoteConfig() }
            it.init(context, false, "init", null)
        }
    }

    /** Loads a banner for "p" as a host adapter does; the ad unit of the banner served, or the error. */
    private fun load(loader: AdLoader2): String {
        var outcome: String? = null
        val callback = object : MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> {
            override fun onSuccess(ad: MediationBannerAd): MediationBannerAdCallback? {
                outcome = (ad.view as TextView).text.toString()
                return null
            }

            override fun onFailure(error: AdError) {
                outcome = "failure ${error.code}"
            }
        }
        val renderer = BannerAdRenderer(MediationBannerAdConfiguration(context, Bundle()), callback, null as ServerParameter?)
        loader.launch { loader.loadAd(AdRequest2(context, "p", mutableMapOf(), null), AdCallbackDispatcher(renderer, 6)) }
        MediationHost.await { outcome != null }
        return outcome!!
    }

    @Test
    fun inParallelEveryNetworkIsAskedAndTheCacheServesTheNextRequest() {
        val loader = loaderFor(null)
        loader.sdkMap[SDK.ADMOB] = TestNetwork(mapOf("a1" to 1.0))
        loader.sdkMap[SDK.GAM] = TestNetwork(mapOf("g1" to 0.5))

        assertEquals("a1", load(loader))
        // Within a configuration by priority (a2 first), then the lower one too. The backfill
        // that follows asks again for what is not cached.
        MediationHost.await { requests.size >= 3 }
        assertEquals(listOf("a2", "a1", "g1"), requests.take(3))

        repeat(50) { MediationHost.await { true }; Thread.sleep(10) }
        val asked = requests.size
        // The next request takes a cached ad, with no new request.
        assertTrue(load(loader) in setOf("a1", "g1"))
        assertEquals(asked, requests.size)
    }

    @Test
    fun inSequenceTheNetworksAreAskedOneByOneUntilOneFills() {
        val loader = loaderFor("S")
        loader.sdkMap[SDK.ADMOB] = TestNetwork(mapOf("a1" to 1.0))
        loader.sdkMap[SDK.GAM] = TestNetwork(mapOf("g1" to 0.5))

        assertEquals("a1", load(loader))
        // g1 is not asked: after a1 fills, the next request is the backfill's, from the top.
        MediationHost.await { requests.size >= 3 }
        assertEquals(listOf("a2", "a1", "a2"), requests.take(3))
    }

    @Test
    fun whenEveryNetworkFailsTheHostHearsNoFill() {
        val loader = loaderFor(null)
        loader.sdkMap[SDK.ADMOB] = TestNetwork(emptyMap())
        loader.sdkMap[SDK.GAM] = TestNetwork(emptyMap())

        assertEquals("failure 3", load(loader))
        assertEquals(listOf("a2", "a1", "g1"), requests.take(3))
    }
}
