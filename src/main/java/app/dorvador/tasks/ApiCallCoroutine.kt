package app.dorvador.tasks

import app.analytics.EventRecorder
import com.dorvador.sdk.mediation.analytics.Event

/**
 * Kind 0 sends a list of events to the analytics service. Any other kind, the maker's own ad
 * network's ad request, is taken out of this build (no loader reaches that network) and gives null.
 */
class ApiCallCoroutine(
    private val payload: Any,
    private val kind: Int
) {
    suspend fun run(): Any? {
        return if (kind == 0) {
            // Only the List type is checked by this cast; a wrong element type fails later, when
            // an element is used.
            EventRecorder.apiService.value.logEvent(
                "YOUR_ANALYTICS_API_KEY",
                payload as List<Event>
            )
        } else {
            null
        }
    }
}
