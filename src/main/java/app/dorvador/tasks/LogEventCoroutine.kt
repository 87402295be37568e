/*
 * Wraps one suspend call that passes the Logging value and the event to the owner's uploadEvents.
 */
package app.dorvador.tasks

import app.analytics.EventBatchUploader
import com.dorvador.sdk.mediation.Logging
import com.dorvador.sdk.mediation.analytics.Event

class LogEventCoroutine(
    private val owner: EventBatchUploader,
    private val logging: Logging,
    private val event: Event
) {
    suspend fun run() {
        owner.uploadEvents(logging, event)
    }
}
