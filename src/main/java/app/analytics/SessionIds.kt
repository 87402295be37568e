package app.analytics

import java.util.UUID

object SessionIds {
    fun create(): String = UUID.randomUUID().toString()
}

/** The id of this run of the app, sent with each event. */
object AdvertisingIdHolder {
    val sessionId: String = SessionIds.create()
}

/** The loggers the worker can send with; only the default one exists. */
enum class Logger {
    DefaultLog
}

/** A fresh id for each request the SDK logs. */
internal val reqSource: String get() = tracking.RequestIdGenerator.generate()
