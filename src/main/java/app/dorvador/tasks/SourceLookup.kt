package app.dorvador.tasks

import app.analytics.EventBatchUploader
import com.dorvador.sdk.mediation.analytics.db.AnalyticsDatabase

/**
 * Kind 0 yields the event DAO, any other kind the logging settings of the current configuration.
 */
class SourceLookup(
    private val owner: EventBatchUploader,
    private val kind: Int
) : Function0<Any?> {
    override fun invoke(): Any? {
        // Either kind may yield null, for example when no configuration is available.
        return if (kind == 0) {
            (AnalyticsDatabase.getInstance(owner.context)?.eventDao())
        } else {
            owner.adConfigurationProvider.getAdConfiguration()?.config?.logging ?: (null)
        }
    }
}
