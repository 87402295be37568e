package app.dorvador.tasks

import app.analytics.EventRecorder
import api.AdServiceDefaults
import com.dorvador.sdk.mediation.analytics.Event

/**
 * Kind 0 sends a list of events to the analytics service, any other kind requests an ad.
 */
class ApiCallCoroutine(
    private val payload: Any,
    private val kind: Int
) {
    suspend fun run(): Any? {
        return if (kind == 0) {
            // Only the List type is checked by this cast; a wrong element type fails later, when
            // an element is used.
            EventRecorder.getInstance().getApiService().logEvent(
                "YOUR_ANALYTICS_API_KEY",
                payload as List<Event>
            )
        } else {
            AdServiceDefaults.getEndpointUrl() // the returned value is not used
            AdServiceDefaults.getEndpoint().getAd(payload as Map<String, Any>)
        }
    }
}
