/*
 * Checks under Robolectric that a logged ad click waits in the analytics Room store and reaches
 * the server only when an upload runs. The test starts MediationHost, initialises an AdLoader2 and
 * waits for its configuration before it logs anything. It then polls the event DAO, asks
 * MediationHost to upload, and waits for the store to empty.
 */
package ads.mediation2

import android.content.Context
import com.dorvador.sdk.mediation.AdType
import com.dorvador.sdk.mediation.SDK
import com.dorvador.sdk.mediation.analytics.db.AnalyticsDatabase
import kotlinx.coroutines.runBlocking
import mediation.MediationHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StandInServer

/** The SDK's event log: an event is stored, then WorkManager's worker uploads the batch and empties the store. */
@RunWith(RobolectricTestRunner::class)
class EventLogTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun aLoggedEventIsStoredThenUploadedByTheWorker() {
        MediationHost.start()
        val settings = RemoteConfiguration()
        val loader = AdLoader2(context, settings, AdConfigurationProvider(settings, context))
        loader.init(context, false, "init-request", null)
        MediationHost.await { loader.getAdConfiguration() != null }

        AdLogger.logEvent("click-request", AdEventType.AD_CLICKED, AdType.BANNER, "banner_main", "unit", SDK.ADMOB)
        val events = AnalyticsDatabase.getInstance(context)!!.eventDao()
        // The store is written off the test thread, so the test polls the first 50 stored events
        // for this request id rather than reading once.
        MediationHost.await { runBlocking { events.getBatch(50) }.any { it.log.reqId == "click-request" } }
        // Storing alone sends nothing: the server has received no event before the upload is asked
        // for.
        assertTrue(StandInServer.received().isEmpty())

        // The returned batches are the JSON bodies sent, where each event carries its request id
        // under req_id.
        val batches = MediationHost.uploadEvents()
        assertTrue(batches.joinToString().contains("\"req_id\":\"click-request\""))
        // The count is awaited first, because the worker empties the store after it uploads; the
        // assertion then reads it once more.
        MediationHost.await { runBlocking { events.getCount() } == 0 }
        assertEquals(0, runBlocking { events.getCount() })
    }
}
