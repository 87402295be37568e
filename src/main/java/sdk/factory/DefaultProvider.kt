package sdk.factory

import app.analytics.BatchSender
import app.analytics.Logger

object DefaultProvider : Function0<Any?> {
    override fun invoke(): Any? {
        // Only the default logger type exists, so it always maps to the batch sender
        Logger.DefaultLog
        // Returns a new BatchSender on every call; nothing is cached.
        return BatchSender()
    }
}
