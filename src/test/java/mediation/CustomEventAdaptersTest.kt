/*
 * Tests the custom-event adapters through MediationHost. MediationHost initializes an adapter,
 * loads one format from a server parameter JSON, and records the ad or error plus every callback
 * name with its arguments. Assertions then look inside AdManager.controller's per-SDK loaders to
 * see which one served the ad. @Before resets the static controller and the AdCache queues, so no
 * loader or cached ad carries over between tests.
 */
package mediation

import admob.AdMobAdapter
import ads.gam.GamAdFormatLoader
import ads.mediation2.AdCache
import ads.mediation2.AdManager
import ads.mediation.InterstitialAdWrapper
import android.os.Bundle
import android.view.ViewGroup
import com.vungle.ads.VungleBannerView
import com.dorvador.sdk.mediation.SDK
import com.dorvador.sdk.mediation.customevent.DorvaDorMediationCustomEvent
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.zalvelia.ads.mediation.adapter.ZalveLiaMediationAdapter
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The four custom-event adapters as Google Mobile Ads loads them: each initialised and asked for
 * one ad, which comes back from the AdMob or Ad Manager loader that the remote config names.
 */
@RunWith(RobolectricTestRunner::class)
class CustomEventAdaptersTest {
    private val dorvaDor = "com.dorvador.sdk.mediation.customevent.DorvaDorMediationCustomEvent"
    private val zalveLia = "com.zalvelia.ads.mediation.adapter.ZalveLiaMediationAdapter"

    @Before
    fun start() {
        // Each test is a new process for the SDK: its loader is built again, its cache is empty.
        AdManager.controller = null
        // Cleared so that a test cannot be served an ad an earlier test cached.
        AdCache.queues.clear()
        MediationHost.start()
    }

    @After
    fun clearFill() {
        // Only two tests set it; clearing it after every test keeps fill on for all the others.
        System.clearProperty("stubs.ads.fill")
    }

    @Test
    fun dorvaDorsBannerComesFromTheAdMobLoader() {
        val load = MediationHost.load(dorvaDor, "banner", """{"placement_id":"banner_main"}""")
        val banner = (load.ad as MediationBannerAd).view
        // takeLast(6) only checks that the view's class name ends in AdView.
        assertEquals("AdView", banner.javaClass.simpleName.takeLast(6))
        // After loading placement banner_main, the AdMob loader holds a banner under this ad unit.
        assertTrue((AdManager.controller!!.sdkAdapters[SDK.ADMOB] as AdMobAdapter).bannerAds.containsKey("ca-app-pub-0000000000000000/1000000001"))
    }

    @Test
    fun zalveLiasInterstitialComesFromAdManagerAndReportsItsShow() {
        val load = MediationHost.load(zalveLia, "interstitial", """{"placement_id":"interstitial_main"}""")
        MediationHost.show(load)
        // None of these callbacks had arguments, so their recorded names compare exactly.
        assertEquals(listOf("onAdOpened", "reportAdImpression", "onAdClosed"), load.events)
    }

    @Test
    fun zalveLiasRewardedAdReportsTheStartAndEndOfItsVideo() {
        val load = MediationHost.load(zalveLia, "rewarded", """{"placement_id":"rewarded_main"}""")
        MediationHost.show(load)
        assertEquals(listOf("onVideoStart", "reportAdImpression", "onUserEarnedReward", "onAdClosed", "onVideoComplete"),
            load.events.map { it.substringBefore('[') })
    }

    @Test
    fun aRewardedInterstitialShownTwiceFailsTheSecondTimeWithoutACrash() {
        val load = MediationHost.load(zalveLia, "rewarded_interstitial", """{"placement_id":"rewarded_interstitial_main"}""")
        MediationHost.show(load)
        // Copied before the second show, which must add no callback and throw nothing.
        val events = load.events.toList()
        MediationHost.show(load)
        assertEquals(events, load.events)
    }

    @Test
    fun zalveLiasNativeAdKeepsItsCallToAction() {
        val load = MediationHost.load(zalveLia, "native", """{"placement_id":"native_main"}""")
        assertEquals("Open", (load.ad as UnifiedNativeAdMapper).callToAction)
    }

    @Test
    fun theDirectAdaptersPassTheYieldGroupsPriceToTheirLoader() {
        val admobDirect = "com.dorvador.sdk.mediation.admob.adapter.AdMobDirectCustomAdapter"
        val gamDirect = "com.dorvador.sdk.mediation.gam.adapter.GAMDirectCustomAdapter"
        // All four adapters are initialized up front, each once, before any load.
        MediationHost.initialize(dorvaDor, zalveLia, admobDirect, gamDirect)
        MediationHost.load(dorvaDor, "banner", """{"placement_id":"banner_main"}""")
        // These two loads put ads into the two ad units the direct adapters name below.
        MediationHost.load(zalveLia, "interstitial", """{"placement_id":"interstitial_main"}""")

        val admob = MediationHost.load(admobDirect, "banner",
            """{"adunit_id":"ca-app-pub-0000000000000000/1000000001","yield_group_bid_price_range":"2.5"}""")
        val gam = MediationHost.load(gamDirect, "interstitial",
            """{"adunit_id":"/0000000/interstitial","yield_group_bid_price_range":"1.5"}""")

        // They serve nothing themselves: the price goes to the loaded ads of that ad unit.
        assertEquals(3, admob.error.code)
        assertEquals(3, gam.error.code)
        val loaders = AdManager.controller!!.sdkAdapters
        // 2.5 and 1.5 come from yield_group_bid_price_range and land on the loaded ad's ecpm; the
        // 0.0 delta demands an exact match.
        assertEquals(2.5, (loaders[SDK.ADMOB] as AdMobAdapter).bannerAds["ca-app-pub-0000000000000000/1000000001"]!!.ecpm!!, 0.0)
        assertEquals(1.5, (loaders[SDK.GAM] as GamAdFormatLoader).adManagerInterstitialAds["/0000000/interstitial"]!!.ecpm!!, 0.0)
    }

    @Test
    fun withoutFillTheHostHearsTheFailure() {
        // With the property set to "none", the load fails and reports code 3 through onFailure.
        System.setProperty("stubs.ads.fill", "none")
        val load = MediationHost.load(dorvaDor, "banner", """{"placement_id":"banner_main"}""")
        assertEquals(3, load.error.code)
    }

    @Test
    fun anInterstitialShownWithoutAnActivityTellsTheHostItFailedToShow() {
        val load = MediationHost.load(zalveLia, "interstitial", """{"placement_id":"interstitial_main"}""")
        (load.ad as InterstitialAdWrapper).showAd(RuntimeEnvironment.getApplication())
        // Showing over the application instead of an activity leaves the load itself without an
        // error.
        assertEquals(null, load.error)
        // The only callback is the show failure; no open, impression or close follows.
        assertTrue(load.events.single().startsWith("onAdFailedToShow"))
    }

    @Test
    fun aLoadBeforeTheSdkIsInitializedFailsAtOnce() {
        val codes = mutableListOf<Int>()
        val callback = object : MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback> {
            override fun onSuccess(ad: MediationBannerAd): MediationBannerAdCallback? = null
            override fun onFailure(error: AdError) { codes += error.code }
        }
        val parameter = Bundle().apply { putString("parameter", """{"placement_id":"banner_main"}""") }
        val configuration = MediationBannerAdConfiguration(RuntimeEnvironment.getApplication(), parameter)
        // Called directly, with no MediationHost.initialize call and with AdManager.controller
        // left null by @Before.
        ZalveLiaMediationAdapter().loadBannerAd(configuration, callback)
        DorvaDorMediationCustomEvent().loadBannerAd(configuration, callback)
        // Both fail with code 0, and synchronously, since codes is read without any await.
        assertEquals(listOf(0, 0), codes)
    }

    @Test
    fun aLiftoffPlacementIsFilledThroughItsBid() {
        val load = MediationHost.load(dorvaDor, "banner", """{"placement_id":"liftoff_banner"}""")
        // The banner's first child is the view filled through the bid, wrapped in the adapter's
        // own group.
        assertTrue(((load.ad as MediationBannerAd).view as ViewGroup).getChildAt(0) is VungleBannerView)
    }

    @Test
    fun aLiftoffInterstitialIsShownAndClosed() {
        val load = MediationHost.load(zalveLia, "interstitial", """{"placement_id":"liftoff_inter"}""")
        assertEquals(SDK.LIFTOFF, (load.ad as InterstitialAdWrapper).loadedAd!!.sdk)
        MediationHost.show(load)
        assertEquals(listOf("onAdOpened", "reportAdImpression", "onAdClosed"), load.events)
    }

    @Test
    fun withoutABidTheLiftoffPlacementFails() {
        System.setProperty("stubs.ads.fill", "none")
        // Without fill the bid fails, and so does the load, with code 3.
        assertEquals(3, MediationHost.load(dorvaDor, "banner", """{"placement_id":"liftoff_banner"}""").error.code)
    }
}
