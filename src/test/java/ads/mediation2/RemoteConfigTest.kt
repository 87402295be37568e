/*
 * Checks how AdLoader2 gets its remote config. Each test builds a new loader on a new
 * RemoteConfiguration and calls initRemoteConfig, which returns whether a config is ready. The
 * server's config folder comes from the stubs.server.configDir system property, and an empty
 * temporary folder there makes every fetch find nothing. Before each test the Room store is
 * cleared and the host started. After each test the property is removed.
 */
package ads.mediation2

import android.content.Context
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import kotlinx.coroutines.runBlocking
import mediation.MediationHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import com.dorvador.sdk.mediation.remote_config.db.RemoteConfigDatabase
import java.nio.file.Files
import kotlin.concurrent.thread

/** The SDK's remote config: fetched from the config host into Room, read back as AdConfiguration. */
@RunWith(RobolectricTestRunner::class)
class RemoteConfigTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    /**
     * The clear runs on its own thread and is joined, so the store is empty before the host
     * starts.
     */
    @Before
    fun startServer() {
        // Robolectric keeps the database instance of an earlier test in this JVM: start empty.
        thread { RemoteConfigDatabase.getInstance(context)?.clearAllTables() }.join()
        MediationHost.start()
    }

    @After
    fun clearConfig() {
        // Removed after each test, so a later test does not inherit an empty config folder.
        System.clearProperty("stubs.server.configDir")
    }

    private fun loader() = RemoteConfiguration().let { AdLoader2(context, it, AdConfigurationProvider(it, context)) }

    /**
     * Points the server at a new empty folder, so a fetch finds no config to answer with.
     */
    private fun serveNoConfig() = System.setProperty("stubs.server.configDir", Files.createTempDirectory("empty").toString())

    @Test
    fun theConfigIsFetchedIntoRoomAndReadBackAsAdConfiguration() {
        val loader = loader()
        assertTrue(runBlocking { loader.initRemoteConfig() })
        // A successful init leaves a config that reads back non-null.
        val configuration = loader.getAdConfiguration()!!
        assertEquals("2.1.2", configuration.sdkVersion)
        val banner = configuration.config.placements.first { it.id == "banner_main" }.requestConfigurations.single()
        assertEquals(AdType.BANNER, banner.adType)
        assertEquals(SDK.ADMOB, banner.sdkAdapters.single().sdk)
        // The ad partners come back in the order the config lists them.
        assertEquals(listOf(SDK.ADMOB, SDK.GAM, SDK.LIFTOFF), configuration.config.adPartners.map { it.sdk })
    }

    @Test
    fun aStoredConfigYoungerThanItsRefreshTimeIsUsedWithoutAFetch() {
        // The first loader fetches the config and stores it in Room for the second loader to find.
        assertTrue(runBlocking { loader().initRemoteConfig() })
        serveNoConfig()
        // A fetch now would fail: the config is ready only because the stored one is used.
        assertTrue(runBlocking { loader().initRemoteConfig() })
    }

    @Test
    fun theFetchFailsAfterItsRetries() {
        serveNoConfig()
        val loader = loader()
        // With no config served, init returns false once its retries are spent.
        assertFalse(runBlocking { loader.initRemoteConfig() })
        // Nothing was stored, so there is no config to read back either.
        assertNull(loader.getAdConfiguration())
    }
}
