package app.analytics

import app.dorvador.tasks.ApiCallCoroutine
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

    suspend fun sendBatch(events: List<Event>): SendResult {
        val response = coroutineScope(ApiCallCoroutine(events, null, 0)) as Response<*>?
        if (response != null) {
            if (response.isSuccessful) {
                val retValue = DataResponse
                return retValue
            }
            return SendFailure()
        }
        return SendFailure()
    }

    override val coroutineContext: CoroutineContext
        get() = scope + Dispatchers.IO

}
