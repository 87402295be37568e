/*
 * Sends analytics events to the server, either a list as one batch whose outcome comes back as a
 * SendResult, or a single event launched in the background. The class is its own coroutine scope,
 * on the IO dispatcher under a supervisor job, so one failed background send does not cancel the
 * others.
 */
package app.analytics

import app.dorvador.tasks.ApiCallCoroutine
import app.dorvador.tasks.EventSubmitCoroutine
import kotlinx.coroutines.launch
import com.dorvador.sdk.mediation.analytics.Event
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.sync.Mutex
import retrofit2.Response

class BatchSender : CoroutineScope {

    private val scope: Job = SupervisorJob()
    private val eventRecorder: EventRecorder = EventRecorder.instance
    private val mutex: Mutex = Mutex()

    /**
     * A non-null successful response gives DataResponse; a null result or any non-success status
     * gives a new SendFailure, and the uploader deletes stored events only on DataResponse.
     */
    suspend fun sendBatch(events: List<Event>): SendResult {
        // The cast is nullable, so a null result falls through to SendFailure instead of throwing.
        val response = ApiCallCoroutine(events, 0).run() as Response<*>?
        if (response != null) {
            if (response.isSuccessful) {
                val retValue = DataResponse
                return retValue
            }
            return SendFailure()
        }
        return SendFailure()
    }

    /** Sends one event at once, on its own. */
    fun sendNow(event: Event) {
        // Returns at once; the send runs as a child of the supervisor job.
        launch { EventSubmitCoroutine(this@BatchSender, arrayOf(event), 0).run() }
    }

    /**
     * Nothing in this class locks the mutex itself; it is only handed out.
     */
    fun getMutex() = mutex

    /**
     * The getter builds the context on each read, but always from the same job.
     */
    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.IO

}
