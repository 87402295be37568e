/*
 * Posts a serialized event payload through a lazily created AnalyticsApiService. Timeouts and
 * other exceptions are turned into an empty body instead of escaping, while cancellation is
 * rethrown. One shared instance lives in the companion.
 */
package app.analytics

import app.dorvador.tasks.AnalyticsServiceFactory
import com.dorvador.sdk.mediation.analytics.AnalyticsApiService
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException
import okhttp3.ResponseBody

class EventRecorder {

    companion object {
        val instance: EventRecorder = EventRecorder()
        /**
         * Created on the first postEvent; Kotlin's lazy is synchronized by default.
         */
        val apiService: Lazy<AnalyticsApiService> = lazy(AnalyticsServiceFactory)
    }

    suspend fun postEvent(payload: String): ResponseBody {
        try {
            val eventCoroutine =
                apiService.value.recordEvent(payload)
            return eventCoroutine
        }catch (e: SocketTimeoutException){
            return ResponseBody.create(null, "")
        }catch (e: CancellationException){
            throw e
        }catch (e: Exception){
            return ResponseBody.create(null, "")
        }
    }

}
